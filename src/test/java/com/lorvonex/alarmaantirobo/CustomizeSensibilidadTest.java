/*
 * Drives the custom sensitivity screen on a simulated Device. One test records a threshold from
 * accelerometer readings and applies it. The other tries a saved threshold against new readings
 * and then cancels. Each test starts from a fresh Device and reads the "Opciones" preferences that
 * the screen is expected to write.
 */
package com.lorvonex.alarmaantirobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.lorvonex.alarmaantirobo.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CustomizeSensibilidad records a new threshold, tries the saved one, and cancels. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeSensibilidadTest {

	private Device device;
	private SharedPreferences opciones;

	@Before
	public void setUp() throws Exception {
		device = new Device();
		// Mode 0 is private mode. The screen is expected to store custom_sens_val and sens here.
		opciones = device.app.getSharedPreferences("Opciones", 0);
	}

	/**
	 * Reads the text of a view on whichever activity is on top now, so it keeps working after the
	 * screen has changed.
	 */
	private String text(int id) {
		return ((TextView) device.top().findViewById(id)).getText().toString();
	}

	@Test
	public void newCountsDownRecordsTheLargestChangeAndApplies() {
		CustomizeSensibilidad sens = (CustomizeSensibilidad) device.launch(CustomizeSensibilidad.class);
		sens.btNuevo.performClick();
		// After Nuevo the countdown is expected to show 3, 2 and 1, changing once per simulated
		// second.
		for (String count : new String[] { "3", "2", "1" }) {
			assertEquals(count, text(R.id.customSens_cuenta));
			device.after(1000);
		}
		// With y and z fixed, the largest change among these x values is from 4.6 to 5.8, which
		// gives the 1.20 shown with two decimals.
		for (float x : new float[] { 5f, 4.6f, 5.8f, 4.9f }) {
			device.move(x, 9f, 0f);
		}
		assertEquals("1.20", text(R.id.customSens_tb_actual));
		// Aplicar stays disabled until the recording window ends. 3999 ms is one short, and the
		// next millisecond enables all four buttons.
		device.after(3999);
		assertFalse(sens.btAplicar.isEnabled());
		device.after(1);
		assertTrue(sens.btProbar.isEnabled() && sens.btNuevo.isEnabled() && sens.btCancelar.isEnabled()
				&& sens.btAplicar.isEnabled());
		// A reading after the window has closed must leave the recorded value as it is.
		device.move(20f, 9f, 0f);
		assertEquals("1.20", text(R.id.customSens_tb_actual));
		sens.btAplicar.performClick();
		device.follow();
		assertNull(device.top());
		assertEquals(1.2f, opciones.getFloat("custom_sens_val", 0), 1e-5);
		// Applying saves the value and sets sens to 3, the same position that Opciones uses to
		// open this screen.
		assertEquals(3, opciones.getInt("sens", 0));
	}

	@Test
	public void tryShowsRedAboveAndGreenBelowTheSavedThresholdAndCancelSavesNothing() {
		opciones.edit().putFloat("custom_sens_val", 1.2f).commit();
		CustomizeSensibilidad sens = (CustomizeSensibilidad) device.launch(CustomizeSensibilidad.class);
		TextView tv = (TextView) sens.findViewById(R.id.customSens_tv_try);
		sens.btProbar.performClick();
		// The z readings 3 and 4.5 differ by 1.5, above the saved 1.2, so the label turns red.
		// From 4.5 to 3.6 the change is 0.9, below 1.2, so it turns green.
		device.move(0f, 9f, 3f);
		device.move(0f, 9f, 4.5f);
		assertEquals(sens.getResources().getColor(R.color.background_red), ((ColorDrawable) tv.getBackground()).getColor());
		device.move(0f, 9f, 3.6f);
		assertEquals(sens.getResources().getColor(R.color.background_green), ((ColorDrawable) tv.getBackground()).getColor());
		// Cancelar closes the screen without writing sens.
		sens.btCancelar.performClick();
		device.follow();
		assertNull(device.top());
		assertFalse(opciones.contains("sens"));
	}
}
