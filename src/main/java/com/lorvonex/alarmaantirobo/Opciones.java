/*
 * Builds the settings screen in the language stored as an index, then copies the "Opciones"
 * preferences into spinners and check boxes on every resume. Selections go through onItemSelected,
 * which saves free values at once and sends paid ones through askToBuy, the store's buy intent and
 * onActivityResult; pendingSku, pendingKey and pendingValue carry the choice across that round
 * trip. Ownership flags come from the billing service's purchase list, matched by the stored code
 * that is also sent as developer payload. The banner ad and the billing binding are set up in
 * onCreate and torn down in onDestroy.
 */
package com.lorvonex.alarmaantirobo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Settings screen: language, colour, sensitivity, alarm sound, countdown, camera and faster start,
 * saved in the "Opciones" preferences. A paid value that is not owned asks to buy it first.
 */
public class Opciones extends Activity implements AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener
{
	/**
	 * The request code tells onActivityResult whether a result comes from the store purchase flow
	 * or from the music picker.
	 */
	private static final int REQUEST_BUY = 1001, REQUEST_MUSIC = 1002;
	/**
	 * Indexed by sound spinner position, so only positions 0 to 2 have a built-in sound; position
	 * 3 is handled before this array is read.
	 */
	private static final int[] SOUNDS = { R.raw.alarm1, R.raw.alarm2, R.raw.alarm3 };

	SharedPreferences preferences;
	Configuration configuration;
	Tracker tracker;
	private GoogleAnalytics analytics;
	private AdView adView;
	private LinearLayout layout;

	// In-app billing
	IInAppBillingService billingService;
	ServiceConnection billingConnection = new OpcionesBillingConnection(this);
	/**
	 * All start false and only markOwned sets them, so until the purchase list has been read every
	 * paid value opens the purchase dialog.
	 */
	boolean colorsOwned, customAlarmOwned, timeOwned;

	/**
	 * True while the screen fills itself from the preferences; OpcionesTouchListener clears it when
	 * the user touches a control, and only then does a selection act.
	 */
	boolean touchActive = true;

	private Spinner languageSpinner, colorSpinner, sensSpinner, timeSpinner;
	ResetSpinner soundSpinner;
	private CheckBox cameraBox, fasterBox;
	MediaPlayer player;
	private Handler handler = new Handler();
	private Runnable releasePlayer = new OpcionesReleaseRunnable(this);

	/** The store item being bought, and the setting and value that wait for it. */
	private String pendingSku, pendingKey;
	/**
	 * Read only by onActivityResult after a successful purchase; for the countdown it holds
	 * seconds, not a spinner position.
	 */
	private int pendingValue;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		preferences = getSharedPreferences("Opciones", MODE_PRIVATE);
		configuration = new Configuration(getResources().getConfiguration());

		// Index 0 follows the device language; a stored value outside 0 to 3 leaves the current
		// locale as it is.
		switch(preferences.getInt("idioma", 0))
		{
		case 0:
			configuration.locale = Locale.getDefault();
			break;
		case 1:
			configuration.locale = new Locale("en");
			break;
		case 2:
			configuration.locale = new Locale("es");
			break;
		case 3:
			configuration.locale = new Locale("ca");
			break;
		}
		// Applied before setContentView, so the title and layout inflate in the chosen language; a
		// language picked on this screen takes effect only the next time onCreate runs.
		getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

		setTitle(R.string.title_activity_opciones);
		setContentView(R.layout.activity_opciones);

		enableHomeUp();

		layout = (LinearLayout) findViewById(R.id.linear_opciones);
		languageSpinner = (Spinner) findViewById(R.id.sp_idioma);
		colorSpinner = (Spinner) findViewById(R.id.sp_color);
		sensSpinner = (Spinner) findViewById(R.id.sp_sens);
		timeSpinner = (Spinner) findViewById(R.id.sp_tiempo);
		cameraBox = (CheckBox) findViewById(R.id.cb_camara);
		fasterBox = (CheckBox) findViewById(R.id.cb_acelera);

		// The sound spinner reports a choice of the same item again, so own music can be changed
		soundSpinner = new ResetSpinner(this);
		ArrayAdapter<CharSequence> sounds = ArrayAdapter.createFromResource(this, R.array.sonidos,
				android.R.layout.simple_spinner_item);
		sounds.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		soundSpinner.setAdapter(sounds);
		((LinearLayout) findViewById(R.id.linear_sonido)).addView(soundSpinner);

		View.OnTouchListener touchListener = new OpcionesTouchListener(this);
		// All five spinners share one touch listener and report to this activity, which tells them
		// apart by identity in onItemSelected.
		for (Spinner spinner : new Spinner[] { languageSpinner, colorSpinner, sensSpinner, soundSpinner, timeSpinner })
		{
			spinner.setOnTouchListener(touchListener);
			spinner.setOnItemSelectedListener(this);
		}
		cameraBox.setOnCheckedChangeListener(this);
		fasterBox.setOnCheckedChangeListener(this);

		/***Estadistica (google analytic)*/
		analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.getTracker("UA-00000000-0");

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new OpcionesAdListener(this));

		// In-App Billing
		Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		billingIntent.setPackage("com.android.vending");
		// billingService is not set here; while it is null, buyProduct and loadOwnedPurchases
		// throw inside their try blocks and end in the catch.
		bindService(billingIntent, billingConnection, Context.BIND_AUTO_CREATE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableHomeUp()
	{
		// The action bar API exists only from Honeycomb, so older devices get no Up arrow.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void applyBackgroundColor()
	{
		// Indexes match the colour spinner; any other stored value leaves the background
		// unchanged.
		switch(preferences.getInt("color", 0))
		{
		case 0:
			layout.setBackgroundColor(getResources().getColor(R.color.light_red));
			break;
		case 1:
			layout.setBackgroundColor(getResources().getColor(R.color.light_blue));
			break;
		case 2:
			layout.setBackgroundColor(getResources().getColor(R.color.light_green));
			break;
		}
	}

	/** Shows the saved values; the selections this makes do nothing until the user touches. */
	private void loadSettings()
	{
		touchActive = true;
		languageSpinner.setSelection(preferences.getInt("idioma", 0));
		colorSpinner.setSelection(preferences.getInt("color", 0));
		sensSpinner.setSelection(preferences.getInt("sens", 1));
		soundSpinner.setSelection(preferences.getInt("alarma", 0));
		// The countdown is stored in seconds, so the position is found by its text in the tiempos
		// array: with the default 10, the item reading "10" is selected, and a value missing from
		// the array gives -1, which Math.max turns into 0.
		timeSpinner.setSelection(Math.max(0, Arrays.asList(getResources().getStringArray(R.array.tiempos))
				.indexOf(String.valueOf(preferences.getInt("tiempo", 10)))));
		cameraBox.setChecked(preferences.getBoolean("camara", false));
		fasterBox.setChecked(preferences.getBoolean("acelera", false));
		// Needed because setting the colour spinner while touchActive is true neither saves nor
		// paints anything.
		applyBackgroundColor();
	}

	private void save(String key, int value)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		// commit writes synchronously, so the value is stored before onResume or another screen
		// reads it.
		editor.commit();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Drops the selections made by loadSettings and askToBuy, so restoring a saved value is
		// not taken as a new choice.
		if (touchActive)
			return;
		if (parent == languageSpinner)
		{
			// Only saved; onCreate reads it the next time the screen is built.
			save("idioma", position);
		}
		else if (parent == colorSpinner)
		{
			// The first colour is free; the others need the colours item or the colour-and-sound
			// combo, as set in markOwned.
			if (position == 0 || colorsOwned)
			{
				save("color", position);
				applyBackgroundColor();
			}
			else
				askToBuy("colores", "color", position);
		}
		else if (parent == sensSpinner)
		{
			// "Own" is saved by CustomizeSensibilidad once a value is recorded and applied
			if (position == 3)
				startActivity(new Intent(this, CustomizeSensibilidad.class));
			else
				save("sens", position);
		}
		else if (parent == soundSpinner)
		{
			// The first sound is free; the rest, including own music at 3, need the custom alarm
			// or the combo.
			if (position == 0 || customAlarmOwned)
				chooseSound(position);
			else
				askToBuy("alarma_personalizada", "alarma", position);
		}
		else if (parent == timeSpinner)
		{
			// Parsed from the item text, so every tiempos entry must be a plain integer or
			// parseInt throws; picking an item reading 30 without timeOwned calls askToBuy with
			// 30, and a successful purchase then saves tiempo as 30.
			int seconds = Integer.parseInt(timeSpinner.getItemAtPosition(position).toString());
			// Ten seconds is the only free countdown.
			if (seconds == 10 || timeOwned)
				save("tiempo", seconds);
			else
				askToBuy("tiempo_activacion", "tiempo", seconds);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		SharedPreferences.Editor editor = preferences.edit();
		// Any button other than cameraBox is taken as the faster-start box; setChecked in
		// loadSettings also lands here and writes back the value it has just read.
		editor.putBoolean(buttonView == cameraBox ? "camara" : "acelera", isChecked);
		editor.commit();
	}

	/** Sounds 0 to 2 are saved and previewed; 3 asks for a piece of music first. */
	private void chooseSound(int position)
	{
		// Nothing is saved yet: onActivityResult stores the music and sets alarma to 3 only when a
		// URI comes back.
		if (position == 3)
		{
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("audio/*");
			startActivityForResult(intent, REQUEST_MUSIC);
			return;
		}
		save("alarma", position);
		// The pending release is removed before the old player is released and replaced, so it
		// cannot fire early against the new preview.
		handler.removeCallbacks(releasePlayer);
		if (player != null)
			player.release();
		// create returns null when the sound cannot be prepared; then nothing plays and no release
		// is posted.
		player = MediaPlayer.create(this, SOUNDS[position]);
		if (player != null)
		{
			player.start();
			// releasePlayer is posted to run 2 s after the preview starts.
			handler.postDelayed(releasePlayer, 2000);
		}
	}

	/** Asks before a paid value; the saved colour or countdown shows again meanwhile. */
	private void askToBuy(String sku, String key, int value)
	{
		// The saved value shown again, by loadSettings or by "no", must not act as a new choice
		touchActive = true;
		// A later askToBuy overwrites these, so only the most recent request is acted on when the
		// store answers.
		pendingKey = key;
		pendingValue = value;
		DialogInterface.OnClickListener no;
		// The sound spinner gets its own reset listener for "no"; every other key reloads the
		// saved values right away, so its spinner leaves the unpaid choice before the dialog
		// appears.
		if (key.equals("alarma"))
			no = new OpcionesSpinnerResetListener(this);
		else
		{
			no = new OpcionesNoOpClickListener(this);
			loadSettings();
		}
		new AlertDialog.Builder(this).setTitle(R.string.premium_titulo)
				.setMessage(R.string.premium_pregunta)
				.setPositiveButton(R.string.si, new OpcionesPreferenceClickListener(this, sku))
				.setNegativeButton(R.string.no, no).create().show();
	}

	final void openMailActivity()
	{
		startActivity(new Intent(this, Mail.class));
	}

	/**
	 * Offers three ways out: buy the combo, buy only the setting passed in, or dismiss.
	 */
	final void showComboOffer(String setting)
	{
		new AlertDialog.Builder(this).setTitle(R.string.combo_titulo)
				.setMessage(R.string.combo_mensaje)
				.setPositiveButton(R.string.combo_comprar, new OpcionesColorSoundListener(this))
				.setNeutralButton(R.string.solo_item, new OpcionesSettingClickListener(this, setting))
				.setNegativeButton(R.string.ahora_no, new OpcionesDismissListener(this)).create().show();
	}

	/** The stored code with each byte one lower, as Principal reads it. */
	private String readStoredCode()
	{
		byte[] codeByte = preferences.getString("cm", "false").getBytes();
		for (int i = 0; i < codeByte.length; i++)
			--codeByte[i];
		return new String(codeByte);
	}

	final void buyProduct(String sku)
	{
		try
		{
			// Billing API version 3 for a one-off "inapp" item; the stored code goes in as
			// developer payload, which loadOwnedPurchases later compares.
			Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), sku, "inapp",
					readStoredCode());
			// Response code 0 is success; any other code, or an exception, falls through to the
			// error toast.
			if (buyIntentBundle.getInt("RESPONSE_CODE") == 0)
			{
				// Kept for onActivityResult, which marks this item as owned once the store reports
				// success.
				pendingSku = sku;
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_BUY, new Intent(), 0, 0, 0);
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Toast.makeText(this, R.string.compra_error, Toast.LENGTH_LONG).show();
		// Puts the spinners back on the saved values, since the unpaid choice was never stored.
		loadSettings();
	}

	private void markOwned(String sku)
	{
		// The combo item unlocks both colours and the custom alarm; an unknown item changes
		// nothing.
		if (sku.equals("colores") || sku.equals("color_y_sonido"))
			colorsOwned = true;
		if (sku.equals("alarma_personalizada") || sku.equals("color_y_sonido"))
			customAlarmOwned = true;
		if (sku.equals("tiempo_activacion"))
			timeOwned = true;
	}

	final void loadOwnedPurchases()
	{
		try
		{
			// A null continuation token asks for the first page of owned items.
			Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
			if (ownedItems.getInt("RESPONSE_CODE") == 0)
			{
				ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				// The item and data lists are parallel, so index i names the same purchase in
				// both; a purchase counts only when its developerPayload equals the stored code,
				// case ignored.
				for (int i = 0; i < purchaseDataList.size(); ++i)
				{
					if (new JSONObject(purchaseDataList.get(i)).getString("developerPayload")
							.equalsIgnoreCase(readStoredCode()))
						markOwned(ownedSkus.get(i));
				}
			}
		}
		catch (Exception e)
		{
			// A bad entry stops the loop, but flags already set for earlier purchases stay set.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A missing RESPONSE_CODE defaults to 1 and counts as failure, as does a null result
		// intent.
		if (requestCode == REQUEST_BUY && data != null && data.getIntExtra("RESPONSE_CODE", 1) == 0)
		{
			// Ownership is set first, so choosing the same value again goes straight through
			// without another dialog.
			markOwned(pendingSku);
			// For the sound a bought position 3 goes through chooseSound and opens the music
			// picker instead of being saved.
			if (pendingKey.equals("alarma"))
				chooseSound(pendingValue);
			else
				save(pendingKey, pendingValue);
		}
		else if (requestCode == REQUEST_BUY)
		{
			Toast.makeText(this, R.string.compra_error, Toast.LENGTH_LONG).show();
		}
		else if (requestCode == REQUEST_MUSIC && resultCode == RESULT_OK && data != null && data.getData() != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("musica", data.getData().toString());
			// The music URI and alarma 3 go in the same commit, so the saved sound and its URI are
			// written together.
			editor.putInt("alarma", 3);
			editor.commit();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy()
	{
		adView.destroy();
		handler.removeCallbacks(releasePlayer);
		// The pending post is removed and the runnable called directly, so it runs now rather than
		// later from the handler after the activity is gone.
		releasePlayer.run();
		// Unbinds only once billingService has been set.
		if (billingService != null)
			unbindService(billingConnection);
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		adView.resume();
		super.onResume();
		// Coming back from a purchase, the mail screen or CustomizeSensibilidad shows what was saved
		loadSettings();
	}
}
