/*
 * Covers the screens that set the first PIN and change it, and the language they show. enter()
 * fills the two IntroducirPIN fields or the three CambiarPin fields in order. It submits by a
 * button or by the keyboard's Done action on the last field, runs pending work, and returns the
 * latest toast text. The PIN is kept as an int in the "PIN" preferences.
 */
package com.lorvonex.alarmaantirobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.lorvonex.alarmaantirobo.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The first PIN, the PIN change and the language the screens apply. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {

	private Device device;
	private SharedPreferences pin;

	@Before
	public void setUp() throws Exception {
		device = new Device();
		pin = device.app.getSharedPreferences("PIN", 0);
	}

	private String enter(Activity screen, int done, String... fields) {
		// The field order matches the fields argument: new then confirm, or current, new, then
		// confirm.
		int[] ids = screen instanceof IntroducirPIN ? new int[] { R.id.new_pincode, R.id.new_comfirm }
				: new int[] { R.id.actual_pin, R.id.new_pin, R.id.comfirm_pin };
		for (int i = 0; i < fields.length; i++) {
			((EditText) screen.findViewById(ids[i])).setText(fields[i]);
		}
		// IME_ACTION_DONE is passed in place of a view id to choose the keyboard path.
		if (done == EditorInfo.IME_ACTION_DONE) {
			((EditText) screen.findViewById(ids[ids.length - 1])).onEditorAction(done);
		} else {
			screen.findViewById(done).performClick();
		}
		device.follow();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void introducirPinWantsFourMatchingDigitsThenSavesAndCloses() {
		Activity screen = device.launch(IntroducirPIN.class);
		// Three digits fail the length check. Four digits that differ fail the match check.
		assertEquals(screen.getString(R.string.invalid_pincode), enter(screen, R.id.done, "123", "123"));
		assertEquals(screen.getString(R.string.comparacion_invalida_nuevo), enter(screen, R.id.done, "1234", "4321"));
		enter(screen, R.id.done, "1234", "1234");
		assertEquals(1234, pin.getInt("pin", 0));
		// A valid PIN is saved and the screen closes, leaving nothing on top.
		assertNull(device.top());
	}

	@Test
	public void cambiarPinChecksTheCurrentPinThenSavesTheNewOne() {
		pin.edit().putInt("pin", 1234).commit();
		Activity screen = device.launch(CambiarPin.class);
		// A wrong current PIN is refused even though the new and confirm fields agree. The
		// keyboard path with the right PIN then succeeds.
		assertEquals(screen.getString(R.string.comparacion_invalida_actual),
				enter(screen, R.id.done_newpin, "4321", "5678", "5678"));
		assertEquals(screen.getString(R.string.cambio_correcto),
				enter(screen, EditorInfo.IME_ACTION_DONE, "1234", "5678", "5678"));
		assertEquals(5678, pin.getInt("pin", 0));
		assertNull(device.top());
	}

	@Test
	public void cambiarPinHomeGoesUpToAlarma() {
		Activity screen = device.launch(CambiarPin.class);
		// Home starts Alarma as the up destination and finishes this screen.
		screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Intent up = shadowOf(device.app).getNextStartedActivity();
		assertEquals(Alarma.class.getName(), up.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theScreensSpeakTheChosenLanguage() {
		SharedPreferences options = device.app.getSharedPreferences("Opciones", 0);
		// idioma 2 and idioma 3 switch the screen texts to two other languages. The setting is
		// read again on each launch.
		options.edit().putInt("idioma", 2).commit();
		Activity screen = device.launch(IntroducirPIN.class);
		assertEquals("Establecer PIN", screen.getTitle().toString());
		assertEquals("Hecho", ((Button) screen.findViewById(R.id.done)).getText().toString());
		options.edit().putInt("idioma", 3).commit();
		assertEquals("Establir PIN", device.launch(IntroducirPIN.class).getTitle().toString());
	}
}
