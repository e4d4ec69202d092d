/*
 * Entry screen that shows a loading layout with a banner ad and then moves on to the alarm or PIN
 * screens. onCreate applies the stored language, posts delayedStart after 5 s (or 1.5 s with
 * "acelera"), binds the Play billing service, and goes straight to Alarma when the foreground
 * service is already running. restorePurchases needs billingService set. It checks each owned
 * item's developerPayload against the code CodeVerifyListener saved, and its signature against the
 * key from buildPublicKey. A verified colour item unlocks the stored background colour.
 * alarmLaunched and pinPending let onResume finish this screen or move on when the started screen
 * returns.
 */
package com.lorvonex.alarmaantirobo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.lorvonex.alarmaantirobo.billing.Security;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class Principal extends Activity {

	private Handler handler = new Handler();
	/**
	 * delayedStart is posted in onCreate and removed in onDestroy, so it does not run after this
	 * screen is destroyed.
	 */
	private Runnable delayedStart = new PrincipalLaunchRunnable(this);
	/**
	 * alarmRunning is set when the foreground service was found and keeps launchScreen from
	 * opening Alarma a second time. alarmLaunched and pinPending tell onResume what to do when
	 * this screen comes back.
	 */
	private boolean alarmRunning, alarmLaunched, pinPending;
	private SharedPreferences pinPreferences, optionsPreferences;
	private TextView warningView;
	Configuration localeConfig;
	private AdView adView;
	private LinearLayout loadingLayout;
	private GoogleAnalytics analytics;
	Tracker tracker;
	private boolean colorsPurchased;

	// In-app billing
	IInAppBillingService billingService;
	/**
	 * billingService starts null; onDestroy unbinds only when it has been set.
	 */
	ServiceConnection billingConnection = new PrincipalBillingConnection(this);

	// Stuff to decrypt the public key
	private String prefixPart = "", middlePart = "", keyIndex = "";
	private String[] keyParts = { "kjsASRHA029//kszzaa859", "/kfnvoAFH74VDG11/g" };

	/**
	 * Splits prefix on separator, treated as a regular expression like every split here, and keeps
	 * the first two characters of the last "x"-piece of characters 10 to 29 of the second-to-last
	 * piece as keyIndex. The first piece is split on keyIndex: its first part goes to prefixPart,
	 * and its last part joined with the last separator piece is returned. It needs at least two
	 * pieces, with the second-to-last at least 30 characters long, or it throws.
	 */
	private String splitKeyHead(String tail, String prefix, String separator) {

		String realBody = "";

		String[] partes0 = prefix.split(separator);
		String[] partes1 = partes0[partes0.length - 2].substring(10, 30).split("x");
		keyIndex = partes1[partes1.length - 1].substring(0, 2);
		String[] partes2 = partes0[0].split(keyIndex);
		realBody = partes2[partes2.length - 1] + partes0[partes0.length - 1];
		prefixPart = partes2[0];

		return realBody;
	}

	/**
	 * With invert true, tail1 is split on head1, and splitKeyHead(tail2, index, head1) is placed
	 * between its second-to-last and last pieces; this also updates prefixPart and keyIndex. With
	 * invert false, it returns the first head1 piece, then the last and then the first index piece
	 * of the last head1 piece.
	 */
	private String splitKeyTail(String tail1, String head1, String tail2, String index, Boolean invert) {

		String keyPart1 = "";
		String keyPart2 = "";
		String realKey = "";

		if (invert) {
			String[] partes0 = tail1.split(head1);
			keyPart2 = splitKeyHead(tail2, index, head1);
			realKey = partes0[partes0.length - 2] + keyPart2 + partes0[partes0.length - 1];
		} else {
			String[] partes0 = tail1.split(head1);
			String[] partes1 = partes0[partes0.length - 1].split(index);
			String[] partes2 = { partes0[partes0.length - 1], partes0[0], partes1[0], partes1[partes1.length - 1] };
			keyPart1 = partes2[partes2.length - 1];
			keyPart2 = partes2[1];
			realKey = keyPart2 + keyPart1 + partes2[2];
		}

		return realKey;
	}

	/**
	 * Only prefixMid and suffixStart shape the result. It returns the first character of prefixMid
	 * followed by the last character of suffixStart, and stores that in middlePart, e.g. "ab" and
	 * "xyz" give "az". endKey must be at least suffixStart.length() - 1 long, or substring throws.
	 */
	private String buildKeyFragment(String prefixMid, String prefixTail, String suffixStart, String endKey, String suffixExtra, String suffixMid, Boolean useSuffix) {

		String tailStart0 = prefixTail.substring(0, 1);
		String suffixEnd0 = "";
		String suffixEnd1 = "";
		String suffixEnd2 = suffixStart.substring(suffixStart.length() - 1);
		String endKeyPart = endKey;

		suffixEnd1 = endKeyPart.substring(suffixStart.length() - 1);
		suffixEnd0 = new StringBuilder(suffixEnd1).append(tailStart0).toString();

		middlePart = prefixMid.substring(0, 1) + suffixEnd2;

		return middlePart;
	}

	/**
	 * With invert true, prefix is split on suffix + "a", and part1 is its last piece + its first
	 * piece + "a". first is then split on data, and the result is part1 + the first data piece +
	 * the second suffix piece; the last and second data pieces are saved in keyParts[0] and
	 * keyParts[1]. With invert false, data is split on suffix, and the result is its last piece +
	 * keyParts[0] + its first piece + keyParts[1].
	 */
	private String decodeKeyPart(String prefix, String suffix, String data, String first, Boolean invert) {

		String part1 = "", real = "";

		if (invert) {
			String[] partes0 = prefix.split(suffix + "a");
			part1 = partes0[partes0.length - 1] + partes0[0] + "a";
			String[] partes1 = first.split(data);
			String[] partes2 = { partes1[0], partes1[partes1.length - 1], part1 , partes1[1]};
			// REAL KEY
			real = part1 + partes2[0] + partes0[1];
			keyParts[0] = partes2[1];
			keyParts[1] = partes2[partes2.length - 1];
		} else {
			String[] partes0 = data.split(suffix);
			String[] partes1 = { keyParts[1], partes0[0]};
			// REAL KEY
			real = partes0[partes0.length - 1] + keyParts[0] + partes1[partes1.length - 1] + partes1[0];
		}

		return real;
	}

	// Check whether the Alarm service is running
	private boolean isAlarmServiceRunning() {
		// Matches the service class name against each running service; Integer.MAX_VALUE asks for
		// the whole list.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (ForegroundServide.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	// Launch the alarm screen
	final void launchScreen(boolean running) {
		// With running true, Alarma opens unless onCreate already opened it, and this screen
		// finishes first. With false, IntroducirPIN opens, and pinPending lets onResume decide
		// what to do on return.
		if (running) {
			if (!alarmRunning) {
				Intent intent = new Intent(this, Alarma.class);
				alarmLaunched = true;
				finish();
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(Principal.this, IntroducirPIN.class);
			pinPending = true;
			startActivity(intent);
		}
	}

	final boolean hasPin() {
		// Only a positive stored PIN counts; a missing key reads as 0, meaning no PIN.
		return pinPreferences.getInt("pin", 0) > 0;
	}

	final void restorePurchases() {
		try {
			// Get the purchases
			Bundle ownedItems = billingService.getPurchases(3, getPackageName(),
					"inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			// 0 is the billing OK code; any other code leaves colorsPurchased as it was.
			if (response == 0) {
				ArrayList<String> ownedSkus = ownedItems
						.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList = ownedItems
						.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems
						.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

				// The three lists are read side by side by index, so entry i of each belongs to
				// the same purchase.
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = purchaseDataList.get(i);
					JSONObject o = new JSONObject(purchaseData);
					String signature = signatureList.get(i);
					String sku = ownedSkus.get(i);

					// Only verified purchases with the stored payload unlock colors
					if (matchesStoredCode(o.getString("developerPayload")) 
							&& Security.verifyPurchase(buildPublicKey(), purchaseData, signature)) {

						// Either of the two SKUs unlocks the colours.
						if (sku.equals("colores"))
							colorsPurchased = true;
						if (sku.equals("color_y_sonido"))
							colorsPurchased = true;
					}
				}
			}

		} catch (Exception ex) {
			// Any failure, such as bad JSON or a missing list, is shown as a toast.
			// applyBackgroundColor still runs afterwards with whatever was found before the
			// failure.
			Toast.makeText(this,
					String.valueOf(ex.getMessage()) + "\n" + ex.toString(),
					Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}

		applyBackgroundColor();
	}

	// Check if the background color should be applied
	private void applyBackgroundColor() {
		// Without a purchase, the stored colour is reset to 0 and red is used. With one, a stored
		// 0, 1 or 2 gives red, blue or green, and any other value leaves the background unchanged.
		int background = 0;

		if (colorsPurchased)
			background = optionsPreferences.getInt("color", 0);
		else {
			SharedPreferences.Editor optionsEditor = optionsPreferences.edit();
			optionsEditor.putInt("color", 0);
			optionsEditor.commit();
		}

		switch (background) {
		case 0:
			loadingLayout.setBackgroundColor(getResources().getColor(
					R.color.background_red));
			break;
		case 1:
			loadingLayout.setBackgroundColor(getResources().getColor(
					R.color.background_blue));
			break;
		case 2:
			loadingLayout.setBackgroundColor(getResources().getColor(
					R.color.background_green));
			break;
		}
	}

	/**
	 * Undoes CodeVerifyListener's shift by lowering each byte by one, e.g. "bAc" gives "a@b". With
	 * no "cm" stored, the default "false" is shifted in the same way.
	 */
	private String readStoredCode() {
		int i = 0;
		String encoded = optionsPreferences.getString("cm", "false");
		byte[] codeByte = encoded.getBytes();

		for (i = 0; i < codeByte.length; i++) {
			--codeByte[i];
		}

		return new String(codeByte);
	}

	/**
	 * Returns the four decoded parts joined in order. The helper calls must run in this sequence,
	 * because later calls read prefixPart, middlePart, keyIndex and keyParts as earlier calls left
	 * them.
	 */
	private String buildPublicKey() {

		StringBuilder key = new StringBuilder("pAiGqEHoNWR/PWZxXGv64839orMIRIDzzab4ABhb6CIWPb/p");
		key.append("l44nqN/BbEFAAOCAQ8AMIaa/g+RAtf4jvzCn1L7TVgKCAQEAg/+RAtf4j");
		key.append("bQ8AMIIBChK/E3Vgs0gGW4BjYffgg/OlGqEHoJIg+RAtf4eZN52hZamJEUEHmgKCAQZJwZtOwcezCgaal3rAU22wZ/tOwcezT");
		key.append("eZN52hZamJEUEHmgKCA");
		key.append("g+RAtf4eZN52hZae");
		key.append("");
		key.append(stubDecode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ", false));

		// DECODE KEY PART 1
		String decodedKey1 = splitKeyTail("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ", buildKeyFragment("zgkqhkiG9w0BAQEFAAOCAQ8AMIIaaYnf", "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb", "DIK4M5hKE3zzamJEUEHz", "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb", "BHVdwlW60nEb02WC89p/kooum5UcOnPLzzRVpMIjSW+cphQ4MnJmATvQIDAQABzz2shJ1CuY2ikyMwu4EM5FAe0KLbLa0R3J7pMD", "/zfz8qOqC+GzNtzzkclyBSt1SnAzpkkdteDFBuO/nHCYubdR5CW", false) , "/zfz8qOqC+GzNtzzkclyBSt1SnAzpkkdteDFBuO/nHCYubdR5CW", "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb", true);

		decodedKey1 = decodedKey1.replace("hjcbdD5", "");

		// DECODE KEY PART 2
		String decodedKey2 = prefixPart + splitKeyTail("q6r9PyAWISV+2Rt6hxzz/eloJ31p+5RIi/7Fh8yRgRaaC7J6nHj+tsZD2bGiBqHpZEgrRm", middlePart, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIzzFbxFGXR19yXEI+6IJ", keyIndex, false);


		// DECODE KEY PART 3
		String decodedKey3 = decodeKeyPart("taWOzVc5zWv1sRaaaLbs5I9CTF6CorYuPix4rUgRoLpu1ROCBEaadTXPZCH0FkFTkMrf", keyIndex, buildKeyFragment("zgkqhkiG9w0BAQEFAAOCAQ8AMIIaaYnf", "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb", "DIK4M5hKE3zzamJEUEHz", "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb", "BHVdwlW60nEb02WC89p/kooum5UcOnPLzzRVpMIjSW+cphQ4MnJmATvQIDAQABzz2shJ1CuY2ikyMwu4EM5FAe0KLbLa0R3J7pMD", "/zfz8qOqC+GzNtzzkclyBSt1SnAzpkkdteDFBuO/nHCYubdR5CW", false), "BHVdwlW60nEb02WC89p/kooum5UcOnPLzzRVpMIjSW+cphQ4MnJmATvQIDAQABzz2shJ1CuY2ikyMwu4EM5FAe0KLbLa0R3J7pMD", true);

		// DECODE KEY PART 4
		String decodedKey4 = decodeKeyPart("Q8AeZN52hZamJEUEHmgKCAQXGv/64839ZMIIBChffKE3Vgs0gGW4BjYOlGq", buildKeyFragment("zgkqhkiG9w0BAQEFAAOCAQ8AMIIaaYnf", "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb", "DIK4M5hKE3zzamJEUEHz", "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb", "BHVdwlW60nEb02WC89p/kooum5UcOnPLzzRVpMIjSW+cphQ4MnJmATvQIDAQABzz2shJ1CuY2ikyMwu4EM5FAe0KLbLa0R3J7pMD", "/zfz8qOqC+GzNtzzkclyBSt1SnAzpkkdteDFBuO/nHCYubdR5CW", false), "/zfz8qOqC+GzNtzzkclyBSt1SnAzpkkdteDFBuO/nHCYubdR5CW", "xy/A57Qfxj0KZHlFB5xaaBCgKCAQEA6YItJpJClA+jcbdD5hzzjcbdD5h3tU4ei3Yjq/JS6gvDtb", false);

		// Drops 35 characters from the start and 18 from the end of part 3; a shorter part makes
		// substring throw.
		decodedKey3 = decodedKey3.substring(35, decodedKey3.length() - 18);

		return decodedKey1 + decodedKey2 + decodedKey3 + decodedKey4;
	}

	private String stubDecode(String body1, String body2, String body3,
			String body4, String body5, String body6, Boolean invert) {

		return "";
	}

	/**
	 * Compares a purchase's developerPayload with the decoded "cm" value, ignoring case.
	 */
	protected boolean matchesStoredCode(String storedCode) {
		return storedCode.equalsIgnoreCase(readStoredCode());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cargamos las opciones
		optionsPreferences = getSharedPreferences("Opciones", MODE_PRIVATE);

		// Establecemos el idioma
		localeConfig = new Configuration(getResources().getConfiguration());
		// The same language mapping as in MasLorvoNex; it must run before setContentView so that the
		// layout strings are localized.
		switch (optionsPreferences.getInt("idioma", 0)) {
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
			break;
		}
		getResources().updateConfiguration(localeConfig,
				getResources().getDisplayMetrics());

		// Título al crear la actividad
		setTitle(R.string.app_name);

		setContentView(R.layout.activity_principal);

		alarmRunning = false;
		pinPreferences = getSharedPreferences("PIN", MODE_PRIVATE);

		// Avisos para la cámara
		warningView = (TextView) findViewById(R.id.aviso);
		// The "camara" option chooses which of the two camera warnings is shown.
		if (optionsPreferences.getBoolean("camara", false))
			warningView.setText(R.string.camara_inestable);
		else
			warningView.setText(R.string.camara_estable);

		// Si el acelerar está marcado, el tiempo de espera es menor
		if (!optionsPreferences.getBoolean("acelera", false))
			handler.postDelayed(delayedStart, 5000);
		else
			handler.postDelayed(delayedStart, 1500);

		// Both flags are reset here; the service check below may set alarmLaunched again.
		alarmLaunched = false;
		pinPending = false;

		analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.getTracker("UA-00000000-0");

		// Cargando
		loadingLayout = (LinearLayout) findViewById(R.id.linear_cargando);

		// AdMob
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);
		// The banner goes inside the loading layout, whose background applyBackgroundColor sets
		// later.
		loadingLayout.addView(adView);

		// Integrar banner
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);

		adView.setAdListener(new PrincipalAdListener(this));

		// In-App Billing
		colorsPurchased = false;
		Intent billingIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		// Naming the Play Store package makes the intent target that app's billing service; newer
		// Android versions refuse to bind to implicit service intents.
		billingIntent.setPackage("com.android.vending");
		bindService(billingIntent, billingConnection,
				Context.BIND_AUTO_CREATE);

		// Checks if the Alarm Service is running at the start of the activity
		if (isAlarmServiceRunning()) {
			// Setting alarmRunning keeps launchScreen from opening Alarma again, and alarmLaunched
			// makes onResume finish this screen. The intent carries "reiniciada" set to true.
			alarmRunning = true;
			Intent intent = new Intent(Principal.this, Alarma.class);
			intent.putExtra("reiniciada", true);
			alarmLaunched = true;
			finish();
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// The delayed start is dropped and the ad view released before unbinding; super.onDestroy
		// runs last.
		handler.removeCallbacks(delayedStart);
		adView.destroy();

		// In-App Billing
		if (billingService != null)
			unbindService(billingConnection);

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The ad view follows this activity's life cycle: paused here, resumed in onResume and
		// destroyed in onDestroy.
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		adView.resume();
		super.onResume();

		// Once Alarma has been started, coming back here just closes this screen.
		if (alarmLaunched)
			finish();

		// On return from IntroducirPIN, a stored PIN moves on through launchScreen(true); without
		// one, this screen closes.
		if (pinPending)
			if (hasPin())
				launchScreen(true);
			else
				finish();
	}

}
