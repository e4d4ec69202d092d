/*
 * Opens the options screen over the "Opciones" preferences and works its spinners and checkboxes
 * as a user would. A choice counts only when a touch comes before the selection, which choose()
 * supplies. Paid values open a confirm dialog, need a stored cm code, and are checked against
 * purchases in the test store or in a billing stub that the test swaps in. answer() clicks a
 * button on the newest dialog and returns that dialog so it can be inspected.
 */
package com.lorvonex.alarmaantirobo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.android.vending.billing.IInAppBillingService;
import com.lorvonex.alarmaantirobo.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Opciones saves what the user chooses; paid values ask first and go to the store. */
@RunWith(RobolectricTestRunner.class)
public class OpcionesTest {

	private Device device;
	private Opciones opciones;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		device = new Device();
		prefs = device.app.getSharedPreferences("Opciones", 0);
	}

	private Spinner spinner(int id) {
		return (Spinner) opciones.findViewById(id);
	}

	private void choose(Spinner spinner, int position) {
		// A DOWN touch before setSelection marks the change as made by the user. follow() then
		// lets the selection callback, and any dialog or screen it opens, run.
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		spinner.setSelection(position);
		device.follow();
	}

	private AlertDialog answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		device.follow();
		return dialog;
	}

	@Test
	public void choicesAreSavedOnlyAfterATouch() {
		prefs.edit().putInt("sens", 0).commit();
		opciones = (Opciones) device.launch(Opciones.class);
		assertEquals(0, spinner(R.id.sp_sens).getSelectedItemPosition());
		// A selection with no touch must not be saved, as the idioma check shows.
		spinner(R.id.sp_idioma).setSelection(2);
		device.follow();
		assertFalse(prefs.contains("idioma"));
		choose(spinner(R.id.sp_idioma), 2);
		choose(spinner(R.id.sp_sens), 2);
		opciones.findViewById(R.id.cb_camara).performClick();
		opciones.findViewById(R.id.cb_acelera).performClick();
		assertEquals(2, prefs.getInt("idioma", 0));
		assertEquals(2, prefs.getInt("sens", 1));
		assertTrue(prefs.getBoolean("camara", false) && prefs.getBoolean("acelera", false));
		// Sens position 3 opens the custom sensitivity screen.
		choose(spinner(R.id.sp_sens), 3);
		assertEquals("Sensibilidad propia", device.top().getTitle().toString());
	}

	@Test
	public void unpaidValuesAskFirstAndTheUnpaidStoreRefuses() {
		prefs.edit().putInt("alarma", 3).commit();
		opciones = (Opciones) device.launch(Opciones.class);
		// Declining resets the sound spinner to 0 while the saved alarma value stays 3.
		choose(opciones.soundSpinner, 2);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, opciones.soundSpinner.getSelectedItemPosition());
		assertEquals(3, prefs.getInt("alarma", 0));
		// Color 1 is not saved before the dialog. Without a cm code, accepting opens the Mail
		// screen.
		choose(spinner(R.id.sp_color), 1);
		assertEquals(0, prefs.getInt("color", 0));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Mail.class, device.top().getClass());
		device.top().finish();
		// A cm code is stored while Mail closes. From here on, purchase attempts reach the store,
		// which holds no purchases in this test and refuses with compra_error.
		prefs.edit().putString("cm", "bcd").commit();
		device.follow();
		choose(spinner(R.id.sp_tiempo), 4);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(opciones.getString(R.string.compra_error), ShadowToast.getTextOfLatestToast());
		// Accepting color again shows a dialog titled combo_titulo with no toast yet. Clicking its
		// neutral button adds the second toast.
		choose(spinner(R.id.sp_color), 1);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(opciones.getString(R.string.combo_titulo),
				shadowOf(answer(AlertDialog.BUTTON_NEUTRAL)).getTitle().toString());
		assertEquals(2, ShadowToast.shownToastCount());
		choose(opciones.soundSpinner, 2);
		answer(AlertDialog.BUTTON_POSITIVE);
		answer(AlertDialog.BUTTON_NEUTRAL);
		// The sound spinner ends on position 3, and none of the refused values is saved.
		assertEquals(3, opciones.soundSpinner.getSelectedItemPosition());
		assertEquals(3, prefs.getInt("alarma", 0));
		assertEquals(0, prefs.getInt("color", 0));
		assertEquals(10, prefs.getInt("tiempo", 10));
	}

	@Test
	public void ownedItemsWithTheStoredCodeUnlockAndPaidBuysSave() {
		prefs.edit().putString("cm", "bcd").commit();
		// Both products are owned, each with its own developerPayload. Color 2 then saves at once,
		// with no dialog.
		device.store.addPurchase("colores", "{\"developerPayload\":\"abc\"}", "");
		device.store.addPurchase("alarma_personalizada", "{\"developerPayload\":\"bcd\"}", "");
		opciones = (Opciones) device.launch(Opciones.class);
		choose(spinner(R.id.sp_color), 2);
		assertEquals(2, prefs.getInt("color", 0));
		final String[] asked = new String[2];
		// The stub records the product id and payload it is asked to buy. It answers code 0 with
		// an empty immutable pending intent, and getPurchases returns null.
		opciones.billingService = new IInAppBillingService.Stub() {
			public Bundle getBuyIntent(int version, String app, String sku, String type, String payload) {
				asked[0] = sku;
				asked[1] = payload;
				Bundle answer = new Bundle();
				answer.putInt("RESPONSE_CODE", 0);
				answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(device.app, 0, new Intent(),
						PendingIntent.FLAG_IMMUTABLE));
				return answer;
			}

			public Bundle getPurchases(int version, String app, String type, String token) {
				return null;
			}
		};
		// The custom sound is not saved until the purchase completes.
		choose(opciones.soundSpinner, 2);
		assertEquals(0, prefs.getInt("alarma", 0));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(new String[] { "alarma_personalizada", "abc" }, asked);
		// Only the OK result for request 1001, with RESPONSE_CODE 0, saves alarma 2.
		shadowOf(opciones).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
		assertEquals(2, prefs.getInt("alarma", 0));
		// Position 1 then saves with no dialog.
		choose(opciones.soundSpinner, 1);
		assertEquals(1, prefs.getInt("alarma", 0));
	}
}
