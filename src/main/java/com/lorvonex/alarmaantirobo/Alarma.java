/*
 * Runs the screen of an anti-theft alarm. Turning the toggle on, once a PIN is stored and GPS is
 * on, runs a countdown and then starts the ForegroundServide service with the chosen sensitivity
 * and sound. When the activity is launched or re-delivered with the "sonar" extra, it saves each
 * location fix to a database under one record number per alarm, can take a photo with the camera,
 * blinks the flash and shows a PIN dialog to stop. Flags such as alarmActive, userToggleEnabled,
 * suppressToggle and alarmTriggered are shared between the toggle listener, deactivateAlarm and
 * the intent handlers, so the order in which they are set matters. Verified in-app purchases
 * unlock a custom sound, a custom countdown length and colours. A version string fetched elsewhere
 * can lead to an update prompt.
 */
package com.lorvonex.alarmaantirobo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.vending.billing.IInAppBillingService;
import com.lorvonex.alarmaantirobo.billing.Security;
import com.lorvonex.alarmaantirobo.database.PositionDbHelper;
import com.lorvonex.alarmaantirobo.tasks.CameraPreview;
import com.lorvonex.alarmaantirobo.tasks.ConfigFetchTask;
import com.lorvonex.alarmaantirobo.tasks.CountdownTask;
import com.lorvonex.alarmaantirobo.tasks.TorchBlinkTask;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements both the framework and the Play Services location listeners, so a single
 * onLocationChanged receives fixes from either source and stores them the same way.
 */
public class Alarma extends Activity implements
		// Listener para el location
		LocationListener, CompoundButton.OnCheckedChangeListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,
		com.google.android.gms.location.LocationListener, Camera.ErrorCallback {
	// Google Play Billing API
	 IInAppBillingService billingService;
     /**
      * Passed to bindService in onCreate and again in every onResume, and to unbindService in
      * onPause and onDestroy.
      */
     ServiceConnection billingConnection = new AlarmaBillingConnection(this);
     private LocationManager locationManager;
     ToggleButton activateToggle;
     /**
      * Backed by the "PIN", "Opciones" and "Locations" preference files. The last one holds the
      * latest saved record number under "number", and photo paths keyed by record number.
      */
     SharedPreferences pinPrefs, optionsPrefs, locationsPrefs;
     private Camera.Parameters cameraParams;
     //Base de datos para guardar las posiciones
     private PositionDbHelper locationDb;
 
     /**
      * alarmTriggered is true from the ringing intent until deactivateAlarm. It decides whether a
      * cached fix is saved on shutdown and whether onNewIntent picks a new record number.
      * detectionEnabled is set back to true on every toggle change.
      */
     boolean alarmTriggered = false, detectionEnabled = true;
     /**
      * While userToggleEnabled is false, onCheckedChanged ignores the toggle, so code can check it
      * without starting a countdown. alarmActive blocks hardware keys and the menu. When
      * pendingActivation is set, onResume starts the countdown.
      */
     boolean userToggleEnabled = true, pendingActivation = false, alarmActive = false;
     /**
      * Set by resetToggle so that the uncheck it makes in code is swallowed once instead of
      * opening the stop dialog.
      */
     private boolean suppressToggle = false;
     // si el dialogo para apagar la alarma ya está abierto
     boolean stopDialogShown = false;
 
     private AdView adView;
 
     /**
      * Chooses which format of remoteVersionInfo checkForUpdate parses.
      */
     public boolean versionCheckDisabled = false;
 
     /**
      * These are Boolean objects, so each test unboxes them. They start as false, so no null
      * unboxing can occur unless null is assigned.
      */
     private Boolean playServicesConnected = false, playServicesAvailable = false, locationRequestReady = false;
     private Boolean configFetchNeeded = false, soundEnabled = false, timeoutEnabled = false, colorEnabled = false, locationSaved = false;
     /**
      * cameraInitializing makes startCamera return early while a camera is being opened. unbound
      * keeps the billing connection from being unbound twice.
      */
     private boolean cameraInitializing, unbound = false;
     /**
      * Makes stopCamera one-shot: it releases the camera only while this is false. It is reset
      * when a new ring starts.
      */
     boolean cameraReleased;
     
     private GoogleAnalytics analytics;
 
     /**
      * Seeded from the client's last known fix in setupLocationRequest, and replayed by
      * notifyLastLocation.
      */
     Location lastLocation;
 
     private CameraPreview preview;

     private Camera camera;
     LocationRequest locationRequest;
     LocationClient locationClient;
     private ProgressDialog progressDialog;
     /**
      * Derived from the "sens" preference in onCreate and onResume, and sent to the service as
      * "sensibilidad".
      */
     private float sensitivity;
     Tracker tracker;
     private LinearLayout linaraRoot;
     Configuration localeConfig;
     /**
      * Read by savePhoto: photoPath is the captured file, and saveDir plus photoName is where the
      * rotated copy is written.
      */
     String photoPath, saveDir, photoName;
     
     /**
      * Holds the version text that checkForUpdate splits on ";" and ":". A null value makes the
      * check end quietly.
      */
     public String remoteVersionInfo;
     /**
      * These Thread objects are only ever posted to a Handler here. Handler calls run() directly,
      * so their work runs on the main thread and no new thread is started.
      */
     Thread updateCheckThread = new Thread(new AlarmaMonitorRunnable(this));
     Boolean stopped = false, updateSkipped = false;
     Thread idleThread = new Thread(new AlarmaCheckRunnable(this));
     /**
      * Posted on mainHandler 2.5 s after every startCamera call.
      */
     Thread captureTimeoutThread = new Thread(new AlarmaCameraErrorRunnable(this));
     Handler mainHandler = new Handler();
     private Handler cameraHandler = new Handler();
     /**
      * Posted 300 ms after the preview view is added, which gives the preview time to start before
      * a picture is taken.
      */
     private Runnable previewRunnable = new AlarmaTakePictureRunnable(this);
     private Camera.PictureCallback pictureCallback = new AlarmaPictureCallback(this);
     /**
      * Stays 1 if the package lookup in checkForUpdate fails.
      */
     private int currentVersionCode = 1;
     int latestVersion;
     /**
      * These are filled as side effects of decodeKeyPart, buildSegment and decodeSegment, and read
      * back inside buildLicenseKey, so the order of calls there decides the result.
      */
     private String prefixPart = "", suffixPart = "", keyPart = "",
			keyParts[] = new String[] { "kjsASRHA029//kszzaa859",
					"/kfnvoAFH74VDG11/g" };
     private boolean captureInProgress;
     /**
      * The countdown length in seconds. loadPurchases sets it to the "tiempo" preference when the
      * timeout purchase is present, and to 10 otherwise.
      */
     private int timeoutSeconds;
     // para conteo de notificaciones de posiciones
     private int nextLocationNumber;
	private FrameLayout previewFrame;
	
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // PARA EL IDIOMA
         optionsPrefs = getSharedPreferences("Opciones", MODE_PRIVATE);
         localeConfig = new Configuration(getResources()
        	 .getConfiguration());
         switch (optionsPrefs.getInt("idioma", 0)) {
         case 0:
        	 localeConfig.locale = Locale.getDefault();
        	 break;
         case 1:
        	 localeConfig.locale = new Locale("en");
        	 break;
         case 2:
        	 localeConfig.locale = new Locale("es");
        	 break;
         case 3:
        	 localeConfig.locale = new Locale("ca");
         }
         getResources().updateConfiguration(localeConfig,
        		 getResources().getDisplayMetrics());
         this.setTitle(R.string.app_name);
         setContentView(R.layout.activity_alarma);
         linaraRoot = (LinearLayout) findViewById(R.id.linear_alarma);
         // The activity serves as both the connection callbacks and the failure listener.
         // connect() in checkPlayServices later leads to onConnected, which builds the location
         // request.
         locationClient = new LocationClient(this, this, this);
         activateToggle = (ToggleButton) findViewById(R.id.activar);
         activateToggle.setOnCheckedChangeListener(this);
         pinPrefs = getSharedPreferences("PIN", MODE_PRIVATE);
         locationsPrefs = getSharedPreferences("Locations", MODE_PRIVATE);
         locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
         // Opens the "REGISTROS" database at schema version 1. onLocationChanged writes positions
         // into it.
         locationDb = new PositionDbHelper(this, "REGISTROS", null, 1);
         previewFrame = (FrameLayout) findViewById(R.id.sv);
         cameraInitializing = false;
         captureInProgress = false;
         cameraReleased = false;
         stopped = false;
         linaraRoot = (LinearLayout) findViewById(R.id.linear_alarma);
         // Maps "sens" to a multiplier: 0 gives 0.5, 1 gives 1.0, 2 gives 2.0, and 3 reads
         // "custom_sens_val", defaulting to 1.5. Any other value leaves the field at 0, its
         // default.
         switch (optionsPrefs.getInt("sens", 1)) {
         case 0:
        	 sensitivity = 0.5f;
        	 break;
         case 1:
        	 sensitivity = 1.0f;
        	 break;
         case 2:
        	 sensitivity = 2.0f;
        	 break;
         case 3:
        	 sensitivity = optionsPrefs.getFloat("custom_sens_val", 1.5f);
         }
         checkPlayServices();
         // The explicit package restricts the bind to the store app's billing service. The
         // connection object receives billingService once the bind completes.
         Intent billingIntent = new Intent(
        		 "com.android.vending.billing.InAppBillingService.BIND");
         billingIntent.setPackage("com.android.vending");
         bindService(billingIntent,
        		 billingConnection, Context.BIND_AUTO_CREATE);
         analytics = GoogleAnalytics.getInstance(this);
         tracker = analytics.getTracker("UA-00000000-0");
         // There are four launch modes. "reiniciada" restores a checked toggle with no countdown.
         // "desactivar" checks the toggle and opens the stop dialog. "sonar" runs the full ringing
         // setup. With none of these, the screen starts in the normal idle state.
         Intent intent = getIntent();
         if (intent.getBooleanExtra("reiniciada", false)) {
        	 alarmActive = true;
        	 // userToggleEnabled is lowered around setChecked so that onCheckedChanged ignores
        	 // this change. It is then raised again, unlike in the two branches below, where it
        	 // stays false until deactivateAlarm.
        	 userToggleEnabled = false;
        	 activateToggle.setChecked(true);
        	 userToggleEnabled = true;
         } else if (intent.getBooleanExtra("desactivar", false)) {
        	 alarmActive = true;
        	 userToggleEnabled = false;
        	 activateToggle.setChecked(true);
        	 showStopDialog();
         } else if (intent.getBooleanExtra("sonar", false)) {
        	 this.tracker.sendEvent("Alarma", "Activar Alarma",
        			 "Sonando", null);
        	 alarmActive = true;
        	 userToggleEnabled = false;
        	 activateToggle.setChecked(true);
        	 alarmTriggered = true;
        	 cameraInitializing = false;
        	 captureInProgress = false;
        	 cameraReleased = false;
        	 // The record number is fixed before location tracking starts, so the first fix is
        	 // already stored under this alarm's number.
        	 computeNextNumber();
        	 enableWifi();
        	 // The Play Services route registers only if the client has already connected and
        	 // setupLocationRequest has run. The LocationManager providers register regardless.
        	 startLocationTracking();
        	 // Without the camera option, stopCamera still runs, and it shows the stop dialog and
        	 // blinks the flash.
        	 if (isCameraEnabled()) {
        		 startCamera();
        	 } else {
        		 stopCamera();
        	 }
         } else {
        	 // Consumed by the next onResume, which starts ConfigFetchTask once.
        	 configFetchNeeded = true;
        	 setAdVisible(true);
        	 if (!optionsPrefs.getBoolean("ignoreCustomSens", false)) {
        		 Handler handler = new Handler();
        		 // The update check is delayed by 500 ms and skipped when "ignoreCustomSens" is
        		 // set.
        		 handler.postDelayed(updateCheckThread, 500L);
        	 }
         }
     }
 
     // Establece un nuevo numero de notificacion
     public void computeNextNumber() {
         // "number" holds the last record number that got a saved position, and -1 means none, so
         // the first alarm gets 0. If "number" is 4, the next alarm uses 5. An alarm that saved no
         // fix leaves "number" unchanged, so the next alarm reuses its number.
         int n = locationsPrefs.getInt("number", -1);
         nextLocationNumber = n+1;
     }
 
     // Returns if a pin has been set
     private boolean isPinSet() {
         // The PIN is stored as an int, and any value of 0 or less counts as unset.
         return pinPrefs.getInt("pin", 0) > 0;
     }
 
     /**
      * Closes the activity after the toast, so the user cannot arm the alarm without a PIN.
      */
     private void showPinError() {
         Toast.makeText(this, R.string.pin_error, Toast.LENGTH_LONG).show();
         finish();
     }
 
     final void deactivateAlarm() {
         // Framework updates are removed first. The Play Services ones are removed only while the
         // client is connected, because removing them on a disconnected client is not attempted
         // here.
         locationManager.removeUpdates(this);
         if (locationClient.isConnected()) {
             // If the alarm rang but no fix was saved, the cached last location is stored now, so
             // the alarm leaves at least one position when one is known.
             if (!locationSaved && alarmTriggered) {
                 notifyLastLocation();
             }
             locationClient.removeLocationUpdates(this);
         }
         alarmTriggered = false;
         locationSaved = false;
         // Unchecks the toggle and stops the service. userToggleEnabled and alarmActive are then
         // set so the user can arm the alarm again.
         resetToggle();
         userToggleEnabled = true;
         alarmActive = false;
         // After this disconnect, the Play Services route stays off until the client connects
         // again, since only checkPlayServices in onCreate calls connect.
         locationClient.disconnect();
         playServicesConnected = false;
         // Also cleared here because, if the toggle was already unchecked, resetToggle's
         // setChecked(false) fires no change, and the flag would otherwise swallow the user's next
         // toggle.
         suppressToggle = false;
         setAdVisible(true);
         try {
             // Failures while releasing are ignored, and the field is still nulled so that
             // startCamera can open the camera again.
             if (camera != null) camera.release();
             camera = null;
             cameraInitializing = false;
         } catch (Exception e) {
         }
         tracker.sendEvent("Alarma", "Activar Alarma", "Desactivada",
                 null);
     }
 
     /**
      * On API levels above Froyo, a device with one camera opens the default camera. With several,
      * it opens a front-facing one, and if none can be opened it returns null. On older releases
      * it opens the default camera, turns the display by 90° and sets the "camera-id" parameter to
      * 2.
      */
     @SuppressLint("NewApi")
     private Camera openCamera() {
         Camera cam = null;
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
             Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
             int cameraCount = Camera.getNumberOfCameras();
             if (cameraCount == 1) {
                 try {
                     cam = Camera.open();
                 } catch (RuntimeException e) {
                 }
 
             } else {
                 for (int camIndex = 0; camIndex < cameraCount; camIndex++) {
                     Camera.getCameraInfo(camIndex, cameraInfo);
                     if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                         try {
                             cam = Camera.open(camIndex);
                         } catch (RuntimeException e) {
                         }
                     }
                 }
             }
         }
         else{
         	try {
                 cam = Camera.open();
                 cameraParams = cam.getParameters();
                 cam.setDisplayOrientation(90);
                 cameraParams.set("camera-id", 2);
                 cam.setParameters(cameraParams);
             } catch (Exception e) {
            	 cam.setParameters(cameraParams);
             }
         	
         }
         return cam;
     }
 
     /**
      * Only the GPS provider is checked. The network provider alone does not count as enabled.
      */
     private boolean isGpsEnabled() {
         return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
     }
 
     /**
      * Shown instead of the countdown when GPS is off. The button listeners decide what happens
      * next.
      */
     private void showGpsDialog() {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setMessage(R.string.enableGPS).setPositiveButton(R.string.enable, new AlarmaLocationSettingsListener(this))
                                               .setNegativeButton(R.string.ignore, new AlarmaRetryListener(this));
         
         AlertDialog alert = builder.create();
         alert.show();
     }
 
     /**
      * Sends the cached fix through onLocationChanged, so it is stored like a live one. Its
      * timestamp is the time of this call, not the time of the fix.
      */
     private void notifyLastLocation() {
         if (lastLocation != null) {
             onLocationChanged(lastLocation);
         }
     }
 
     /**
      * Callers pass the arguments in a different order than the names suggest, so go by position.
      * It splits the second argument around the third, takes characters 10 to 30 of the
      * second-to-last piece, then the first two characters after the last "x". That pair becomes
      * keyPart, and the first piece of a further split becomes prefixPart. Input without the
      * expected separators throws.
      */
     private String decodeKeyPart(String symmetricKey, String deviceId, String packageName) {
         String[] deviceIdParts = deviceId.split(packageName);
         String str3 = deviceIdParts[deviceIdParts.length - 2].substring(10,
                 30);
 
         String[] str3Parts = str3.split("x");
         String str4 = str3Parts[str3Parts.length - 1].substring(0, 2);
         this.keyPart = str4;
         String[] symmetricParts = deviceIdParts[0].split(str4);
         String result = symmetricParts[symmetricParts.length - 1]
                 + deviceIdParts[deviceIdParts.length-1];
         this.prefixPart = symmetricParts[0];
         return result;
 
     }
 
     /**
      * String.split takes a regular expression. In forward mode, the result of decodeKeyPart goes
      * between the last two pieces of deviceId split on symmetricKey. In reverse mode, for
      * deviceId "p1Kp2Sp3", key "K" and suffix "S", the pieces are ["p1","p2Sp3"] and then
      * ["p2","p3"], and the result is "p1"+"p3"+"p2".
      */
     private String buildPart(String deviceId, String symmetricKey, String packageName, String suffix, Boolean forward) {
         if (forward) {
             String[] keyParts = deviceId.split(symmetricKey);
 
             return keyParts[keyParts.length - 2]
                     + this.decodeKeyPart(packageName, suffix, symmetricKey)
                     + keyParts[keyParts.length - 1];
         }
         String[] keyParts = deviceId.split(symmetricKey);
         String[] suffixParts = keyParts[keyParts.length - 1].split(suffix);
         String[] combinedParts = { keyParts[keyParts.length - 1],
                 keyParts[0], suffixParts[0], suffixParts[suffixParts.length - 1] };
         return combinedParts[1] + combinedParts[combinedParts.length - 1]
                 + combinedParts[2];
 
     }
 
     /**
      * dirName is appended directly to the external storage path, so it must begin with "/". The
      * method returns null when the directory neither exists nor can be created. Two calls in the
      * same second with the same prefix produce the same file name.
      */
     @SuppressLint("SimpleDateFormat")
 	static File createPhotoFile(int notificationId, String dirName, String namePrefix) {
         File dir = new File(Environment
                 .getExternalStorageDirectory().getPath() + dirName);
         File photoFile = null;
         String timeStamp = null;
         if (dir.exists() || dir.mkdirs()) {
             timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                     .format(new Date());
             photoFile = new File(dir.getPath() + "/" + namePrefix + "_"
                     + timeStamp + ".jpg");
         }
         return photoFile;
     }
 
     /**
      * Returns two characters, the first of firstKeyPart and the last of symmetricKey, and also
      * stores them in suffixPart. For firstKeyPart "ab" and symmetricKey "xyz" the result is "az".
      */
     private String buildSegment(String firstKeyPart, String prefix, String symmetricKey, String packageName,
             String deviceId, String androidId, Boolean forward) {
         String first = "" + prefix.substring(0, 1);
         String first2 = "" + firstKeyPart.substring(0, 1);
         String last1 = "" + symmetricKey.substring(symmetricKey.length() - 1);
         String last2 = "" + packageName.substring(symmetricKey.length() - 1);
 
         new StringBuilder(last2).append(first).toString();
 
         return this.suffixPart = "" + first2 + last1;
 
     }
 
     /**
      * In reverse mode it splits keysuffix on emptystring followed by "a", reorders the pieces and
      * appends the first piece of hashDeviceId split on midpart. It also overwrites keyParts with
      * the last and second pieces of that split. Forward mode reads keyParts, so in
      * buildLicenseKey the reverse call must come before the forward one.
      */
     private String decodeSegment(String keysuffix, String emptystring, String midpart, String hashDeviceId, Boolean reverse) {
         if (reverse) {
             String[] midSplit = keysuffix.split(emptystring + "a");
             String s1 = midSplit[midSplit.length - 1] + midSplit[0]
                     + "a";
             String[] str = hashDeviceId.split(midpart);
 
             String str2 = s1 + str[0] + midSplit[1];
 
             this.keyParts[0] = str[str.length - 1];
             this.keyParts[1] = str[1];
             return str2;
         }
         String[] keySplit = midpart.split(emptystring);
         String[] keyparts = { this.keyParts[1], keySplit[0] };
         return keySplit[keySplit.length - 1] + this.keyParts[0]
                 + keyparts[keyparts.length - 1] + keyparts[0];
     }
 
     private String emptySegment(String str1, String str2, String str3,
             String str4, String str5, String str6, Boolean reverse) {
         return "";
     }
 
     /**
      * Asks the billing service (API 3) for owned "inapp" items. An item unlocks its feature only
      * if its developerPayload matches the stored key and its signature verifies against the
      * assembled key. Flags are only ever set to true here. Any exception, including a null
      * billingService, shows a toast and ends the loop, but the timeout and colour are still
      * applied below.
      */
     final void loadPurchases() {
         try {
             Bundle localBundle = this.billingService.getPurchases(3,
                     getPackageName(), "inapp", null);
             if (localBundle.getInt("RESPONSE_CODE") == 0) {
 
                 ArrayList<String> itemNames = localBundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                 ArrayList<String> itemDetails = localBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                 ArrayList<String> signatures = localBundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                 // The three lists are read by the same index, so they must be aligned and the
                 // same length.
                 for (int i = 0; i < itemDetails.size(); i++) {
                     String itemDetail = itemDetails.get(i);
                     JSONObject localJSONObject = new JSONObject(itemDetail);
                     String str3 = signatures.get(i);
                     String str4 = itemNames.get(i);
                     if ((checkPin(localJSONObject
                                             .getString("developerPayload")))
                             && (Security.verifyPurchase(
                             buildLicenseKey(), itemDetail,
                                     str3))) {
                         // "color_y_sonido" unlocks both sound and colour, and ids not listed here
                         // are ignored.
                         switch (str4) {
                             case "alarma_personalizada":
                                 soundEnabled = true;
                                 break;
                             case "tiempo_activacion":
                                 timeoutEnabled = true;
                                 break;
                             case "color_y_sonido":
                                 soundEnabled = true;
                                 colorEnabled = true;
                                 break;
                             case "colores":
                                 colorEnabled = true;
                                 break;
                         }
                     }
                 }
             }
 
         } catch (Exception e) {
             Toast.makeText(this,
                     e.getMessage() + "\n" + e.toString(),
                     Toast.LENGTH_LONG).show();
             e.printStackTrace();
         }
         // For example, with the timeout purchase and "tiempo" set to 30, the countdown lasts 30
         // s. Without the purchase it lasts 10 s, whatever is stored.
         this.timeoutSeconds = (this.timeoutEnabled ? this.optionsPrefs
                 .getInt("tiempo", 10) : 10);
         applyBackgroundColor();
     }
 
     /**
      * Lowers every byte of the "cm" preference by one, so "bcd" becomes "abc". It uses the
      * platform default charset in both directions. With the preference missing, the default
      * "false" is shifted too.
      */
     private String loadStoredKey() {
         //read the key and do some simple decoding
         byte[] key = optionsPrefs.getString("cm", "false").getBytes();
         for (int i = 0; i < key.length; i++) {
             key[i]--;
         }
         return new String(key);
     }
 
     // Builds the key used to verify purchases from its fragments
     private String buildLicenseKey() {
         new StringBuilder(String.valueOf("pAiGqEHoNWR/PWZxXGv64839orMIRIDzzab4ABhb6CIWPb/p"))
                 .append("l44nqN/BbEFAAOCAQ8AMIaa/g+RAtf4jvzCn1L7TVgKCAQEAg/+RAtf4j")
                 .append("bQ8AMIIBChK/E3Vgs0gGW4BjYffgg/OlGqEHoJIg+RAtf4eZN52hZamJEUEHmgKCAQZJwZtOwcezCgaal3rAU22wZ/tOwcezT")
                 .append("eZN52hZamJEUEHmgKCA").append("g+RAtf4eZN52hZae").append("")
                 .append(emptySegment(
                         "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ",
                         "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ",
                         "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ",
                         "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ",
                         "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ",
                         "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ",
                         false)).toString();

         String localString1 = buildPart(
                         "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ",
                         buildSegment(
                                 "zgkqhkiG9w0BAQEFAAOCAQ8AMIIaaYnf",
                                 "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb",
                                 "DIK4M5hKE3zzamJEUEHz",
                                 "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb",
                                 "BHVdwlW60nEb02WC89p/kooum5UcOnPLzzRVpMIjSW+cphQ4MnJmATvQIDAQABzz2shJ1CuY2ikyMwu4EM5FAe0KLbLa0R3J7pMD",
                                 "/zfz8qOqC+GzNtzzkclyBSt1SnAzpkkdteDFBuO/nHCYubdR5CW",
                                 false),
                                 "/zfz8qOqC+GzNtzzkclyBSt1SnAzpkkdteDFBuO/nHCYubdR5CW",
                                 "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb",
                                 true);
 
         String str = new StringBuilder("")
                 .append(this.prefixPart)
                 .append(buildPart(
                         "q6r9PyAWISV+2Rt6hxzz/eloJ31p+5RIi/7Fh8yRgRaaC7J6nHj+tsZD2bGiBqHpZEgrRm",
                         this.suffixPart,
                         "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ",
                         this.keyPart, false)).toString();


         // this.keyPart is read at call time, so it holds the value set while building
         // localString1.
         String str1 = decodeSegment(

                 "taWOzVc5zWv1sRaaaLbs5I9CTF6CorYuPix4rUgRoLpu1ROCBEaadTXPZCH0FkFTkMrf",
                 this.keyPart,
                 buildSegment(
                         "zgkqhkiG9w0BAQEFAAOCAQ8AMIIaaYnf",
                         "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb",
                         "DIK4M5hKE3zzamJEUEHz",
                         "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb",

                         "BHVdwlW60nEb02WC89p/kooum5UcOnPLzzRVpMIjSW+cphQ4MnJmATvQIDAQABzz2shJ1CuY2ikyMwu4EM5FAe0KLbLa0R3J7pMD",
                         "/zfz8qOqC+GzNtzzkclyBSt1SnAzpkkdteDFBuO/nHCYubdR5CW",
                         false),
                 "BHVdwlW60nEb02WC89p/kooum5UcOnPLzzRVpMIjSW+cphQ4MnJmATvQIDAQABzz2shJ1CuY2ikyMwu4EM5FAe0KLbLa0R3J7pMD",
                 true); 



         String str2 = decodeSegment(
                 "Q8AeZN52hZamJEUEHmgKCAQXGv/64839ZMIIBChffKE3Vgs0gGW4BjYOlGq",
                 buildSegment(
                         "zgkqhkiG9w0BAQEFAAOCAQ8AMIIaaYnf",
                         "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb",
                         "DIK4M5hKE3zzamJEUEHz",
                         "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb",
                         "BHVdwlW60nEb02WC89p/kooum5UcOnPLzzRVpMIjSW+cphQ4MnJmATvQIDAQABzz2shJ1CuY2ikyMwu4EM5FAe0KLbLa0R3J7pMD",
                         "/zfz8qOqC+GzNtzzkclyBSt1SnAzpkkdteDFBuO/nHCYubdR5CW",
                         false),
                 "/zfz8qOqC+GzNtzzkclyBSt1SnAzpkkdteDFBuO/nHCYubdR5CW",
                 "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb",
                 false);
         
         String localString2 = localString1.replace("hjcbdD5", "");

         // Keeps str1 without its first 35 and last 18 characters, which requires str1 to have at
         // least 53 characters. Otherwise substring throws, and loadPurchases reports the
         // exception.
         String localString3 = new StringBuilder(localString2)
                 .append(str)
                 .append(str1.substring(35, str1.length() - 18))
                                                        .append(str2).toString();
         
         return localString3;
     }
 
     /**
      * Three choices, each with its own listener: act now, never show again (through the
      * "ignoreCustomSens" listener), or dismiss.
      */
     final void showRecommendationDialog() {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(R.string.recomendacion)
                 .setMessage(R.string.recomendacion_content)
                 .setPositiveButton(R.string.do_it_now, new AlarmaSettingsListener(this))
                 .setNegativeButton(R.string.update_never, new AlarmaIgnoreSensListener(this))
                 .setNeutralButton(R.string.update_dimiss, new AlarmaNoOpClickListener(this));
         builder.create().show();
     }
 
 
     /**
      * Offers update, later and never. What each choice stores is decided by its listener.
      */
     private AlertDialog createUpdateDialog() {
         ImageView updateImage = new ImageView(Alarma.this);
         updateImage.setImageResource(R.drawable.update);
         updateImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
 
 
 
         AlertDialog.Builder builderUpdate = new AlertDialog.Builder(Alarma.this);
 
         builderUpdate.setIcon(getResources().getDrawable(R.drawable.ic_launcher))
                 .setTitle(R.string.updateAvaliable)
                 .setView(updateImage)
                 .setPositiveButton(R.string.update, new UpdateConfirmListener(this))
                 .setNeutralButton(R.string.update_dimiss, new AlarmaUpdateLaterListener(this))
                 .setNegativeButton(R.string.update_never, new AlarmaSavePrefsListener(this));
 
         return builderUpdate.create();
     }
 
     /**
      * The colour index is 0 (red) unless the colour purchase is present, and then it comes from
      * "color": 1 is blue, 2 is green. Any other stored value leaves the background as it was.
      */
     private void applyBackgroundColor() {
         int color = 0;
         if (this.colorEnabled) {
             color = this.optionsPrefs.getInt("color", 0);
         }
         switch (color) {
             case 0:
                 this.linaraRoot.setBackgroundColor(getResources().getColor(
                         R.color.background_red));
                 break;
             case 1:
                 this.linaraRoot.setBackgroundColor(getResources().getColor(
                         R.color.background_blue));
                 break;
             case 2:
                 this.linaraRoot.setBackgroundColor(getResources().getColor(
                         R.color.background_green));
         }
     }
 
     /**
      * Also stores the dialog in the field. The cancel button hands control to
      * AlarmaDisableListener.
      */
     private ProgressDialog createProgressDialog() {
         String loadingSubtitle = getResources().getString(R.string.cargando_subtitle);
         String cancelText = getResources().getString(R.string.cancelar);
         this.progressDialog = new ProgressDialog(this);
         this.progressDialog.setTitle(R.string.cargando);
         this.progressDialog.setMessage(loadingSubtitle);
         this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
         // The bar's maximum matches the countdown length in seconds.
         this.progressDialog.setMax(this.timeoutSeconds);
         this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new AlarmaDisableListener(this));
         return this.progressDialog;
     }
 
     /**
      * CountdownTask receives the dialog, this activity and the toggle, and runs for
      * timeoutSeconds. timeoutSeconds must already be set by loadPurchases, or it stays 0.
      */
     final void startActivation() {
         new CountdownTask(createProgressDialog(), this, activateToggle)
                 .execute(this.timeoutSeconds);
         tracker.sendEvent("Alarma", "Activar Alarma", "Activada", null);
     }
 
     /**
      * connect() is asynchronous. playServicesConnected becomes true only later, in onConnected.
      */
     private void checkPlayServices() {
         if (isPlayServicesAvailable()) {
             playServicesAvailable = true;
             locationClient.connect();
         }
     }
 
     /**
      * Intervals of 0 and a displacement of 0 ask for fixes as often as the provider gives them,
      * at balanced power. locationRequestReady lets startLocationTracking register this request.
      */
     private void setupLocationRequest() {
         if (playServicesConnected) {
             lastLocation = locationClient.getLastLocation();
             locationRequest = LocationRequest.create();
             locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
             locationRequest.setInterval(0L);
             locationRequest.setFastestInterval(0L);
             locationRequest.setSmallestDisplacement(0.0F);
             locationRequestReady = true;
         }
     }
 
     private boolean isPlayServicesAvailable() {
         int playServicesCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
         if (playServicesCode == ConnectionResult.SUCCESS) {
             return true;
         }
         return false;
     }
 
 
     /**
      * Opens its own camera handle for TorchBlinkTask. If the camera is still held, Camera.open
      * throws, and the blink is skipped without notice.
      */
     private void blinkFlash() {
         if (getPackageManager().hasSystemFeature(
                 PackageManager.FEATURE_CAMERA_FLASH)) {
             try {
                 Camera c = Camera.open();
                 new TorchBlinkTask(c, this).execute();
 
             } catch (Exception e) {
             }
         }
     }
 
 
 
     // Checks for updates
     public void checkForUpdate() {
         try {
             // This local shadows the field of the same name. The field is updated right after
             // parsing.
             int latestVersion;
             if (!this.versionCheckDisabled) {
                 String[] parts = this.remoteVersionInfo.split(";")[1]
                         .split(":");
                 latestVersion = Integer
                         .parseInt(parts[parts.length - 1]);
                 this.latestVersion = latestVersion;
                 try {
                     this.currentVersionCode = getPackageManager()
                             .getPackageInfo(getPackageName(), 0).versionCode;
                 } catch (Exception e) {
                     this.updateSkipped = true;
                 }
                 if (latestVersion > this.currentVersionCode) {
                     // A release newer than the stored "version" sets "update" back to true, so a
                     // declined prompt returns when a newer release appears.
                     if (latestVersion > this.optionsPrefs.getInt("version", 0)) {
                         SharedPreferences.Editor editor = this.optionsPrefs
                                 .edit();
                         editor.putBoolean("update", true);
                         editor.commit();
                     }
                     AlertDialog dialog = createUpdateDialog();
                     // "update" defaults to true, so the prompt shows unless it has been turned
                     // off.
                     if (this.optionsPrefs.getBoolean("update", true)) {
                         dialog.show();
                     } else {
                         this.updateSkipped = true;
                     }
                 } else {
                     this.updateSkipped = true;
                 }
             } else {
                 String[] parts = this.remoteVersionInfo.split(":");
                 latestVersion = Integer
                         .parseInt(parts[parts.length - 1]);
                 this.latestVersion = latestVersion;
                 try {
                     this.currentVersionCode = getPackageManager()
                             .getPackageInfo(getPackageName(), 0).versionCode;
                 } catch (Exception e) {
                     this.updateSkipped = true;
                 }
                 if (latestVersion > this.currentVersionCode) {
                     if (latestVersion > this.optionsPrefs.getInt("version", 0)) {
                         SharedPreferences.Editor editor = this.optionsPrefs
                                 .edit();
                         editor.putBoolean("update", true);
                         editor.commit();
                     }
                     AlertDialog dialog = createUpdateDialog();
                     if (this.optionsPrefs.getBoolean("update", true)) {
                         dialog.show();
                     } else {
                         this.updateSkipped = true;
                     }
                 } else {
                     this.updateSkipped = true;
                 }
             }
         } catch (Exception e) {
         }
     }
 
 
     /**
      * Stops the preview before releasing. c cannot be used afterwards.
      */
     public void releaseCamera(Camera c){
     	c.stopPreview();
     	c.release();
     }
     
     @Override
     public void onConnected(Bundle connectionHint) {
         playServicesConnected = true;
         setupLocationRequest();
     }
 
     @Override
     public void onConnectionFailed(ConnectionResult result) {
         playServicesConnected = false;
     }
 
 
 
     /**
      * Sound index 0 is used unless the sound purchase is present. The extras matter only when the
      * service is started. Stopping finds the service by its class, and any error while stopping
      * is ignored.
      */
     public void toggleAlarmService(Boolean activate) {
         Intent intent = new Intent(this, ForegroundServide.class);
         intent.putExtra("sensibilidad", this.sensitivity);
         int alarmSound = 0;
         if (this.soundEnabled){
             alarmSound = this.optionsPrefs.getInt("alarma", 0);
         }
         intent.putExtra("sonido", alarmSound);
         if (activate) {
             setAdVisible(false);
             startService(intent);
         } else {
             try {
                 stopService(intent);
             } catch (Exception e) {
             }
         }
     }
 
     /**
      * Passing true builds a new banner, adds it to the layout and keeps it in adView. Passing
      * false removes the banner referenced by adView without destroying it; onDestroy destroys it.
      */
     public void setAdVisible(boolean visible) {
 
 
         if (visible) {
 
 
             this.adView = new AdView(
                     this);
             this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
             this.adView.setAdSize(AdSize.SMART_BANNER);
             this.linaraRoot.addView(this.adView);
             AdRequest adRequest = new AdRequest.Builder()
                     .build();
             this.adView.loadAd(adRequest);
             this.adView.setAdListener(new AlarmaAdListener(this));
 
 
         } else if (this.adView != null) {
             this.linaraRoot.removeView(this.adView);
 
 
         }
 
     }
 
     /**
      * Used by loadPurchases to match a purchase's developerPayload with loadStoredKey, ignoring
      * case. A null payload throws.
      */
     protected boolean checkPin(String pd) {
         return pd.equalsIgnoreCase(loadStoredKey());
     }
 
     /**
      * Both routes can be active at once, and every fix from every source goes through
      * onLocationChanged and inserts its own row.
      */
     public void startLocationTracking() {
         if ((playServicesConnected) && (playServicesAvailable)
                 && (locationRequestReady)) {
             try {
                 locationClient.requestLocationUpdates(locationRequest, this);
             } catch (Exception e) {
             }
         }
         // A failure on either provider, such as a phone without GPS, is ignored. Both deliver
         // updates every 500 ms with no minimum distance.
         try {
             locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500L, 0.0F, this);
         } catch (Exception e) {
         }
         try {
             locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500L, 0.0F,
                     this);
         } catch (Exception e) {
         }
     }
 
     public void setDetectionEnabled(boolean enabled) {
         detectionEnabled = enabled;
     }
 
     /**
      * The dialog is inflated on each call but shown only the first time. Its colours follow the
      * same index as applyBackgroundColor, with light and dark shades. The PIN check belongs to
      * AlarmaPinCheckListener, and AlarmaKeyBlockListener handles keys pressed while the dialog is
      * open.
      */
     public void showStopDialog() {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setOnCancelListener(new AlarmaCancelListener(this));
         LayoutInflater inflater = getLayoutInflater();
         View dialog = inflater.inflate(
                 R.layout.dialogo_apagar, null);
         LinearLayout container = (LinearLayout) dialog
                 .findViewById(R.id.linear_apagar);
         TextView stopMessage = (TextView) dialog
                 .findViewById(R.id.tv_apagar);
         int color = 0;
         if (this.colorEnabled) {
             color = this.optionsPrefs.getInt("color", 0);
         }
         switch (color) {
             case 0:
                 container.setBackgroundColor(getResources().getColor(
                         R.color.light_red));
                 stopMessage.setBackgroundColor(getResources().getColor(
                         R.color.red_dark));
                 stopMessage.setTextColor(getResources().getColor(
                         R.color.light_red));
                 break;
             case 1:
                 container.setBackgroundColor(getResources().getColor(
                         R.color.light_blue));
                 stopMessage.setBackgroundColor(getResources().getColor(
                         R.color.blue_dark));
                 stopMessage.setTextColor(getResources().getColor(
                         R.color.light_blue));
                 break;
             case 2:
                 container.setBackgroundColor(getResources().getColor(
                         R.color.light_green));
                 stopMessage.setBackgroundColor(getResources().getColor(
                         R.color.green_dark));
                 stopMessage.setTextColor(getResources().getColor(
                         R.color.light_green));
         }
         EditText pinInput = (EditText) dialog
                 .findViewById(R.id.pinStop);
         // The PIN field is cleared so each dialog starts empty.
         pinInput.setText("");
         builder.setView(dialog).setPositiveButton(
                 R.string.done, new AlarmaPinCheckListener(this, pinInput));
         AlertDialog alert = builder.create();
 
         if(stopDialogShown==false){
             alert.setOnKeyListener(new AlarmaKeyBlockListener(this));
             alert.show();
             stopDialogShown = true;
         }
     }
 
     /**
      * Reads the "camara" option, which is off by default.
      */
     public boolean isCameraEnabled() {
 
 
         return this.optionsPrefs.getBoolean("camara", false);
     }
 
     /**
      * The timeout runnable is posted before the early return, so every call schedules it, even
      * when a camera is already open or opening. An exception leaves cameraInitializing true, so
      * later calls return early until the ringing setup or deactivateAlarm clears it.
      */
     public void startCamera() {
         this.mainHandler.postDelayed(this.captureTimeoutThread, 2500L);
         if ((this.camera != null) || (this.cameraInitializing) ) {
         	return;
         }
         try {
             // SE INICIALIZA LA CAMARA
             this.cameraInitializing = true;
             // Both branches call openCamera, which chooses the camera itself. They differ only in
             // which feature proves that a camera exists.
             if (getPackageManager().hasSystemFeature(
                     PackageManager.FEATURE_CAMERA)) {
                 this.camera = openCamera();
             } else if (getPackageManager().hasSystemFeature(
                     PackageManager.FEATURE_CAMERA_FRONT)) {
                 this.camera = openCamera();
             } else {
                 this.camera = null;
             }
             // SI LA CAMARA EXISTE
             if (this.camera != null) {
                 this.preview = new CameraPreview(this, this.camera);
                 this.previewFrame.addView(this.preview);
                 this.cameraHandler.postDelayed(this.previewRunnable, 300L);
             } else {
                 stopCamera();
             }
         } catch (Exception e) {
         }
     }
 
     /**
      * captureInProgress stops a second capture while one is pending, and the ringing setup resets
      * it. A refused or failed capture goes straight to stopCamera.
      */
     public void takePicture() {
         // SE ASEGURA QUE SE PUEDA TOMAR LA FOTO
         if ((this.captureInProgress) || (this.camera == null)) {
             stopCamera();
             return;
         }
         try {
             this.captureInProgress = true;
             this.camera.takePicture(null, null, this.pictureCallback);
         } catch (Exception e) {
             stopCamera();
         }
     }
 
     /**
      * The release runs only with the camera option on and at most once per ring, guarded by
      * cameraReleased. The camera field is not nulled here. The rest runs on every call: the
      * preview is cleared, the stop dialog is shown (only the first time) and the flash blinks.
      */
     public void stopCamera() {
         if (this.optionsPrefs.getBoolean("camara", false) && !this.cameraReleased) {
             try {
                 this.cameraReleased = true;
                 camera.stopPreview();
                 camera.release();
             } catch (Exception e) {
             }
 
         }
         this.previewFrame.removeAllViews();
         showStopDialog();
         blinkFlash();
     }
 
     /**
      * stopCamera runs first, so the camera is released before the heavy bitmap work.
      */
     public void savePhoto() {
         stopCamera();
         try {
             SharedPreferences.Editor editor = this.locationsPrefs.edit();
             // The photo path is stored under this alarm's record number, the one its fixes use.
             String settingsKey = this.nextLocationNumber+"";
             editor.putString(settingsKey, photoPath);
             editor.commit();
 
 
             //obtain and rotate bitmap
             Matrix matrix = new Matrix();
             Bitmap bitmap = BitmapFactory.decodeFile(this.photoPath);
             // An oversized photo is scaled to exactly 640 wide by 480 high, without keeping its
             // aspect ratio, so 1280x960 becomes 640x480. The 270° turn then gives 480x640. If
             // decoding fails, bitmap is null, and the outer catch ends the method.
             if (bitmap.getHeight() > 640 || bitmap.getWidth() > 480) {
                 //resize it
                 bitmap = Bitmap.createScaledBitmap(bitmap, 640, 480, false);
             }
             matrix.postRotate(270);
             Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                     bitmap.getWidth(), bitmap.getHeight(), matrix, true);
 
 
             //save bitmap as a jpeg
             File scaledPhoto = new File(saveDir, photoName);
             FileOutputStream photoOStream = null;
             try {
                 photoOStream = new FileOutputStream(scaledPhoto);
                 rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                         photoOStream);
                 photoOStream.flush();
                 photoOStream.close();
             } catch (Exception e) {
                 e.printStackTrace();
                 // If the stream was never opened, it is null, and this close throws into the
                 // empty catch.
                 try { photoOStream.close(); } catch (Exception closeError) { }
             }
         } catch (Exception e) {
         }
     }
 
     /**
      * Turns Wi-Fi on when the alarm rings, which gives network-based location a source.
      */
     public void enableWifi() {
         WifiManager manager = (WifiManager) getSystemService(WIFI_SERVICE);
         manager.setWifiEnabled(true);
     }
     
     @Override
     public void onDisconnected() {
         playServicesConnected = false;
     }
 
 
     public boolean isDetectionEnabled(){
         return detectionEnabled;
     }
 
 
     /**
      * suppressToggle is raised first so that the change from setChecked(false) is swallowed and
      * does not open the stop dialog. The service is then stopped.
      */
     public void resetToggle(){
         suppressToggle = true;
         activateToggle.setChecked(false);
         alarmActive = false;
         toggleAlarmService(false);
     }
 
     public boolean isAlarmTriggered(){
         return alarmTriggered;
     }
 
     @Override
     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         // Runs on every change, including suppressed and ignored ones.
         detectionEnabled = true;
 
 
         if (!this.suppressToggle) {
             if (this.userToggleEnabled)
                 if (isChecked) {
 
                     if (isPinSet()) {
                         // alarmActive is set before the countdown or the GPS dialog, so keys and
                         // the menu are already blocked during both.
                         this.alarmActive = true;
                         if (isGpsEnabled()) {
                             startActivation();
                         } else {
                             showGpsDialog();
                         }
                     } else {
                         showPinError();
                     }
                 } else {
                     // Unchecking does not stop anything by itself. It opens the PIN dialog, and
                     // stopping is left to that dialog's listener.
                     showStopDialog();
                 }
         } else {
             // Clears the one-shot suppression that resetToggle raised.
             this.suppressToggle = false;
         }
     }
 
 
     @Override
     public void onError(int error, Camera camera) {
         stopCamera();
     }
 
 
     // preventing the user from back out of the app
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         // While the alarm is active, these keys are consumed and the default handling is skipped.
         // Other keys and the idle state go to the framework as usual.
         if (alarmActive
                 && ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
                 || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
                 || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE)
                 || (event.getKeyCode() == KeyEvent.KEYCODE_HOME)
                 || (event.getKeyCode() == KeyEvent.KEYCODE_MUTE)
                 || (event.getKeyCode() == KeyEvent.KEYCODE_POWER)
                 || (event.getKeyCode() == KeyEvent.KEYCODE_CAMERA) || (event.getKeyCode() == KeyEvent.KEYCODE_MENU)))
             return true;
         return super.onKeyDown(keyCode, event);
     }
 
     // CAPTURA LA POSICION
     @Override
     public void onLocationChanged(Location location) {
         Calendar calendar = Calendar.getInstance();
         // Produces "dd/MM/yyyy at HH:mm:ss". The month is zero-based, hence the +1.
         String datetime = String.format(
                 "%02d",
                 calendar.get(Calendar.DAY_OF_MONTH)) + "/"
                 + String.format("%02d",
                 calendar.get(Calendar.MONTH) + 1)
                 + "/"
                 + String.format("%04d",
                 calendar.get(Calendar.YEAR))
                 + " "
                 + "at"
                 + " "
                 + String.format("%02d",
                 calendar.get(Calendar.HOUR_OF_DAY))
                 + ":"
                 + String.format("%02d",
                 calendar.get(Calendar.MINUTE))
                 + ":"
                 + String.format(
                 "%02d",
                 calendar.get(Calendar.SECOND));
         // All fixes of one ring share nextLocationNumber. "number" is saved only after a
         // successful insert, and locationSaved tells deactivateAlarm that no fallback fix is
         // needed.
         if (locationDb.insertPosition(nextLocationNumber, datetime, location.getLatitude(), location.getLongitude())) {
             SharedPreferences.Editor editor = locationsPrefs.edit();
             editor.putInt("number", nextLocationNumber);
             editor.commit();
             locationSaved = true;
         }
     }
     
     @Override
     protected void onNewIntent(Intent intent) {
         // Unlike the same extra in onCreate, this only opens the dialog and leaves the toggle and
         // the flags alone.
         if (intent.getBooleanExtra("desactivar", false)) {
             showStopDialog();
         }
         // Same ringing setup as onCreate, without turning on Wi-Fi. The position number is worked
         // out only when this intent starts the ringing, so the repeated intents of one alarm keep it.
         if (intent.getBooleanExtra("sonar", false)) {
             this.tracker.sendEvent("Alarma", "Activar Alarma",
                     "Sonando", null);
             this.alarmActive = true;
             this.userToggleEnabled = false;
             this.activateToggle.setChecked(true);
             if (!this.alarmTriggered) computeNextNumber();
             this.alarmTriggered = true;
             // Resetting these three flags re-arms startCamera, takePicture and stopCamera, so a
             // repeated ring can take another photo.
             this.cameraInitializing = false;
             this.captureInProgress = false;
             this.cameraReleased = false;
             startLocationTracking();
             if (isCameraEnabled()) {
                 this.startCamera();
             } else {
                 this.stopCamera();
             }
         }
         // setIntent is not called, so getIntent still returns the intent that created the
         // activity.
         super.onNewIntent(intent);
     }
 
     // The following are required to adhere to LocationListener's contract
     @Override
     public void onProviderDisabled(String provider) {
     }
 
     @Override
     public void onProviderEnabled(String provider) {
     }
 
 
     @Override
     public void onStatusChanged(String provider, int status, Bundle extras) {
     }
 
     @Override
     public boolean onCreateOptionsMenu(Menu menu) {
         // Inflate the menu; this adds items to the action bar if it is present.
         getMenuInflater().inflate(R.menu.alarma, menu);
         return true;
     }
 
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
         // While the alarm is active, every item, including exit, is refused with a toast. The
         // method returns true in both cases.
         if (!alarmActive) {
             Intent intent;
 
             switch (item.getItemId()) {
                 case R.id.action_settings:
                     intent = new Intent(this, Opciones.class);
                     startActivity(intent);
                     break;
                 case R.id.change_pin:
                     intent = new Intent(this, CambiarPin.class);
                     startActivity(intent);
                     break;
 
                 case R.id.location_log:
                     intent = new Intent(this, Mapa.class);
                     startActivity(intent);
                     break;
                 case R.id.about:
                     intent = new Intent(this, About.class);
                     startActivity(intent);
                     break;
                 case R.id.exit:
                     finish();
                     break;
 
                 default:
                     break;
             }
 
         } else {
             Toast.makeText(this, R.string.debe_desactivar, Toast.LENGTH_SHORT)
                     .show();
         }
         return true;
     }
 
     @SuppressWarnings("deprecation")
 	@Override
     protected void onStart() {
         super.onStart();
         EasyTracker.getInstance().activityStart(this);
         // A screen view is sent on every start, including a return from another screen.
         tracker.sendView("/Pantalla principal");
     }
 
     @Override
     protected void onStop() {
         // The camera is released whenever the activity stops. cameraReleased keeps stopCamera
         // from releasing it again, and nulling the field lets startCamera reopen it.
         stopped = true;
         if(this.camera != null){
         try {
             cameraReleased = true;
             camera.stopPreview();
             camera.release();
         } catch (Exception e) {
         }
         this.camera = null;
         this.previewFrame.removeAllViews();
         }
         super.onStop();
         EasyTracker.getInstance().activityStop(this);
     }
 
     @Override
     protected void onDestroy() {
 
         // ads
         if (this.adView != null) {
             this.adView.destroy();
         }
 
         // The unbound flag keeps pause and destroy from both unbinding the same connection.
         if ((this.billingService != null) && (!this.unbound)) {
             unbindService(this.billingConnection);
             this.unbound = true;
         }
         super.onDestroy();
     }
 
     @Override
     protected void onPause() {
 
         if (this.adView != null) {
             this.adView.pause();
         }
         // Unbinds when the activity leaves the foreground, and onResume binds again.
         if ((this.billingService != null) && (!this.unbound)) {
             unbindService(this.billingConnection);
             this.unbound = true;
         }
         super.onPause();
     }
 
     @Override
     protected void onResume() {
 
         if(this.adView != null){
             this.adView.resume();
         }
 
         super.onResume();
         Intent billingIntent = new Intent(
                         "com.android.vending.billing.InAppBillingService.BIND");
         billingIntent.setPackage("com.android.vending");
         // 1 is the value of Context.BIND_AUTO_CREATE, so this binds the same way onCreate does.
         bindService(billingIntent,
                 this.billingConnection, 1);
         // When the flag is set, the countdown starts as soon as the activity is back in front,
         // and the flag is then cleared.
         if (this.pendingActivation) {
             startActivation();
             this.pendingActivation = false;
         }
 
         // Re-read on every resume, so a sensitivity changed in the options applies to the next
         // toggleAlarmService call.
         switch (optionsPrefs.getInt("sens", 1)) {
             case 0:
                 sensitivity = 0.5F;
                 break;
             case 1:
                 sensitivity = 1.0F;
                 break;
             case 2:
                 sensitivity = 2.0F;
                 break;
             case 3:
                 sensitivity = optionsPrefs.getFloat(
                         "custom_sens_val", 1.5F);
         }
         // Runs once per normal launch, and only on API levels above Froyo. The task receives a
         // fixed string and the package name.
         if (this.configFetchNeeded) {
             this.configFetchNeeded = false;
             if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                 new ConfigFetchTask(this).execute(
                         "KDBC!~pCZD@M+f2aAc", getPackageName());
             }
         }
     }
 
 }
