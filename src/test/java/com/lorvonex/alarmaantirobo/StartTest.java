/*
 * Launches the Principal splash and waits simulated time to see where it leads: IntroducirPIN with
 * no PIN saved, Alarma with one, and sooner when acelera is set. It also covers an alarm service
 * already running and leaving the splash before its delay ends.
 */
package com.lorvonex.alarmaantirobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.lorvonex.alarmaantirobo.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Principal, as the launcher starts it, opens the PIN screen or the alarm after the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Device device;

	@Before
	public void setUp() throws Exception {
		device = new Device();
	}

	private void savePin(int pin) {
		device.app.getSharedPreferences("PIN", Context.MODE_PRIVATE).edit().putInt("pin", pin).commit();
	}

	@Test
	public void withoutPinTheSplashOpensIntroducirPinAfterFiveSeconds() {
		device.launch(Principal.class);
		// Checking at 4900 ms and then 100 ms later pins the delay at exactly 5000 ms.
		device.after(4900);
		assertEquals(Principal.class, device.top().getClass());
		device.after(100);
		assertEquals(IntroducirPIN.class, device.top().getClass());
	}

	@Test
	public void withPinTheSplashOpensAlarmaAndCloses() {
		savePin(1234);
		Principal principal = (Principal) device.launch(Principal.class);
		device.after(5000);
		assertEquals(Alarma.class, device.top().getClass());
		// Principal finishes itself once it has opened Alarma.
		assertTrue(principal.isFinishing());
	}

	@Test
	public void aceleraShortensTheSplashToOneAndAHalfSeconds() {
		device.app.getSharedPreferences("Opciones", Context.MODE_PRIVATE).edit().putBoolean("acelera", true).commit();
		device.launch(Principal.class);
		// With acelera set, the same two checks fall on either side of 1500 ms.
		device.after(1400);
		assertEquals(Principal.class, device.top().getClass());
		device.after(100);
		assertEquals(IntroducirPIN.class, device.top().getClass());
	}

	@Test
	public void theFirstPinLeadsOnToAlarma() {
		// After the first PIN is set, the flow goes on to Alarma instead of just closing.
		device.launch(Principal.class);
		device.after(5000);
		IntroducirPIN pin = (IntroducirPIN) device.top();
		((android.widget.EditText) pin.findViewById(R.id.new_pincode)).setText("1234");
		((android.widget.EditText) pin.findViewById(R.id.new_comfirm)).setText("1234");
		pin.findViewById(R.id.done).performClick();
		device.follow();
		assertEquals(Alarma.class, device.top().getClass());
	}

	@Test
	public void aRunningAlarmServiceReopensAlarmaRestored() {
		savePin(1234);
		// With the service already running, the launch goes straight to Alarma without waiting out
		// the splash. Alarma is marked reiniciada and its toggle is on.
		device.app.startService(new Intent(device.app, ForegroundServide.class).putExtra("sensibilidad", 1f));
		device.follow();
		device.launch(Principal.class);
		Alarma alarma = (Alarma) device.top();
		assertTrue(alarma.getIntent().getBooleanExtra("reiniciada", false));
		assertTrue(alarma.activateToggle.isChecked());
	}

	@Test
	public void leavingTheSplashEarlyOpensNothingLater() {
		// Back during the splash cancels the pending start, so after the full delay no screen is
		// open.
		device.launch(Principal.class).onBackPressed();
		device.follow();
		device.after(5000);
		assertNull(device.top());
	}
}
