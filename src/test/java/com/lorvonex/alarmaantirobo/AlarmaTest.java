/*
 * Robolectric tests of the Alarma screen through the Device helper, with PIN 1234 stored before
 * each test. They arm the alarm with the toggle through the countdown into the foreground service,
 * check the missing-PIN and GPS-off paths, then start a ringing Alarma directly and check the
 * stored fix, the photo, Wi-Fi and disarming with the PIN. Dialogs are reached through
 * Robolectric's latest-dialog shadows, so each step reads whichever dialog was shown most
 * recently.
 */
package com.lorvonex.alarmaantirobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;
import com.lorvonex.alarmaantirobo.database.PositionDbHelper;
import com.lorvonex.alarmaantirobo.host.Device;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Arming with the toggle, the ringing screen and disarming with the PIN. */
@RunWith(RobolectricTestRunner.class)
public class AlarmaTest {

	private Device device;

	@Before
	public void setUp() throws Exception {
		device = new Device();
		// Arming reads the PIN from here; the missing-PIN test clears it to take the error path.
		device.app.getSharedPreferences("PIN", 0).edit().putInt("pin", 1234).commit();
	}

	/** A ringing Alarma's TorchBlinkTask loops until disarmed and holds AsyncTask's executor for later tests. */
	@After
	public void stopBlinking() {
		if (device.top() instanceof Alarma) {
			((Alarma) device.top()).alarmTriggered = false;
		}
	}

	/**
	 * Looks only at the direct children of linear_alarma.
	 */
	private static boolean hasAd(Alarma alarma) {
		ViewGroup root = alarma.findViewById(R.id.linear_alarma);
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof AdView) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Acts on the latest dialog, so the PIN dialog must be the newest when called; it is returned
	 * so the caller can tell whether a new one replaced it.
	 */
	private AlertDialog enterPin(String pin) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.pinStop)).setText(pin);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		device.follow();
		return dialog;
	}

	private Alarma ring() {
		// CLEAR_TOP with SINGLE_TOP delivers the intent to an Alarma already in the task instead
		// of stacking another.
		device.app.startActivity(new Intent(device.app, Alarma.class).putExtra("sonar", true)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		device.follow();
		return (Alarma) device.top();
	}

	@Test
	public void theToggleCountsDownThenStartsTheServiceHidesTheAdAndLocksTheScreen() throws Exception {
		// Sensitivity position 2 must reach the service as the float 2.
		device.app.getSharedPreferences("Opciones", 0).edit().putInt("sens", 2).commit();
		Alarma alarma = (Alarma) device.launch(Alarma.class);
		assertTrue(hasAd(alarma));
		alarma.activateToggle.performClick();
		device.follow();
		Dialog countdown = ShadowDialog.getLatestDialog();
		assertTrue(countdown instanceof ProgressDialog && countdown.isShowing());
		// The countdown runs in real time, so the main looper is idled every 50 ms until a service
		// start appears or 15 s pass.
		for (long end = System.currentTimeMillis() + 15000; shadowOf(device.app).peekNextStartedService() == null
				&& System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent start = shadowOf(device.app).peekNextStartedService();
		assertEquals(2f, start.getFloatExtra("sensibilidad", 0), 0);
		// No sound was saved, so the default 0 is sent.
		assertEquals(0, start.getIntExtra("sonido", -1));
		device.follow();
		assertNotNull(device.service(ForegroundServide.class));
		assertFalse(countdown.isShowing());
		assertFalse(hasAd(alarma));
		// Back is sent as a down and up pair; the activity must still be on top afterwards, and
		// settings are refused with a toast while armed.
		alarma.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		alarma.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(alarma).clickMenuItem(R.id.action_settings));
		device.follow();
		assertEquals(alarma.getString(R.string.debe_desactivar), ShadowToast.getTextOfLatestToast());
		assertSame(alarma, device.top());
	}

	@Test
	public void withoutPinTheToggleShowsTheErrorAndCloses() {
		device.app.getSharedPreferences("PIN", 0).edit().clear().commit();
		Alarma alarma = (Alarma) device.launch(Alarma.class);
		alarma.activateToggle.performClick();
		device.follow();
		assertEquals(alarma.getString(R.string.pin_error), ShadowToast.getTextOfLatestToast());
		// The activity finishes after the error, leaving nothing on top.
		assertNull(device.top());
	}

	@Test
	public void withGpsOffTheDialogOpensSettingsOrIgnoresAndTheCountdownCancelDisarms() throws Exception {
		device.setGps(false);
		Alarma first = (Alarma) device.launch(Alarma.class);
		first.activateToggle.performClick();
		device.follow();
		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(first.getString(R.string.enableGPS), shadowOf(gps).getMessage());
		// The positive button opens the system location settings.
		gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(device.app).getNextStartedActivity().getAction());

		Alarma alarma = (Alarma) device.launch(Alarma.class);
		alarma.activateToggle.performClick();
		device.follow();
		// The negative button carries on to the countdown even with GPS off.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		device.follow();
		ProgressDialog countdown = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(countdown.isShowing());
		countdown.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
		// The toggle is polled for up to 5 s to clear, after which no service may be running.
		assertTrue(device.await(() -> !alarma.activateToggle.isChecked(), 5000));
		assertNull(device.service(ForegroundServide.class));
	}

	@Test
	public void ringingStoresFixesTakesThePhotoTurnsWifiOnAndAsksForThePin() throws Exception {
		// Camera on and four stored fixes, so the new fix and its photo must use number 5.
		device.app.getSharedPreferences("Opciones", 0).edit().putBoolean("camara", true).commit();
		device.app.getSharedPreferences("Locations", 0).edit().putInt("number", 4).commit();
		WifiManager wifi = (WifiManager) device.app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts off so the test can see ringing switch it on.
		wifi.setWifiEnabled(false);
		ring();
		assertTrue(wifi.isWifiEnabled());
		device.after(300);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pinStop).isShown());
		// A fix at 41.5, 2.25 must land in POSICIONES under IDENTIFICADOR 5 with a date shaped
		// like dd/MM/yyyy at HH:mm:ss.
		device.fix(41.5, 2.25);
		Cursor fixes = new PositionDbHelper(device.app, "REGISTROS", null, 1).getReadableDatabase()
				.rawQuery("SELECT FECHA, LATITUD, LONGITUD FROM POSICIONES WHERE IDENTIFICADOR = 5", null);
		assertTrue(fixes.moveToFirst());
		assertTrue(fixes.getString(0), fixes.getString(0).matches("\\d\\d/\\d\\d/\\d{4} at \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(41.5, fixes.getDouble(1), 0);
		assertEquals(2.25, fixes.getDouble(2), 0);
		assertEquals(5, device.app.getSharedPreferences("Locations", 0).getInt("number", -1));
		// The photo's path is stored in Locations under the fix number as a string key.
		String photo = device.app.getSharedPreferences("Locations", 0).getString("5", null);
		assertNotNull(photo);
		assertTrue(new File(photo).isFile());
	}

	@Test
	public void aWrongPinAsksAgainAndTheRightOneStopsEverything() {
		// The service is started first, so the right PIN has a running service to stop.
		device.app.startService(new Intent(device.app, ForegroundServide.class).putExtra("sensibilidad", 1f));
		Alarma alarma = ring();
		LocationManager locations = (LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE);
		// Ringing must have asked for GPS updates.
		assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		AlertDialog wrong = enterPin("1111");
		// A wrong PIN replaces the dialog with a new one and leaves the toggle checked and the
		// service running.
		assertNotSame(wrong, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(alarma.activateToggle.isChecked());
		assertNotNull(device.service(ForegroundServide.class));
		// The right PIN stops the service, drops the GPS requests, clears the toggle and brings
		// the ad back.
		enterPin("1234");
		assertNull(device.service(ForegroundServide.class));
		assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		assertFalse(alarma.activateToggle.isChecked());
		assertTrue(hasAd(alarma));
	}
}
