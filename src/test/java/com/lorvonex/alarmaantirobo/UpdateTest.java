package com.lorvonex.alarmaantirobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.lorvonex.alarmaantirobo.host.Device;
import com.lorvonex.alarmaantirobo.host.Servers;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A plain start of Alarma asks the config server and offers a newer version, then the recommendation. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File versions;
	private Servers servers;
	private Device device;
	private SharedPreferences options;

	@Before
	public void setUp() throws Exception {
		versions = folder.newFile("versions.properties");
		servers = new Servers(versions, folder.newFolder("mailbox"));
		servers.start();
		device = new Device();
		device.app.getSharedPreferences("PIN", 0).edit().putInt("pin", 1234).commit();
		options = device.app.getSharedPreferences("Opciones", 0);
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	private Alarma startWithServerAt(int latestVersion) throws Exception {
		// Servers reloads this file on every request, so a later call changes the answer without
		// restarting the server.
		Files.write(versions.toPath(), ("com.lorvonex.alarmaantirobo=" + latestVersion + "\n").getBytes("UTF-8"));
		Alarma alarma = (Alarma) device.launch(Alarma.class);
		// The server runs on real threads, so this polls for up to 10 s of wall time until the
		// reply arrived and either the update was skipped or its dialog is up.
		assertTrue(device.await(() -> alarma.remoteVersionInfo != null && (alarma.updateSkipped || shown(R.string.updateAvaliable)), 10000));
		return alarma;
	}

	private boolean shown(int title) {
		// Only the newest dialog is checked, so an older one still showing does not count.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing()
				&& device.app.getString(title).equals(shadowOf(dialog).getTitle().toString());
	}

	private void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Lets Device start whatever activity the click asked for.
		device.follow();
	}

	@Test
	public void aNewerVersionIsOfferedAndLaterLetsTheRecommendationFollow() throws Exception {
		startWithServerAt(24);
		assertTrue(shown(R.string.updateAvaliable));
		press(AlertDialog.BUTTON_NEUTRAL);
		device.after(500);
		assertTrue(shown(R.string.recomendacion));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(options.getBoolean("ignoreCustomSens", false));
		assertEquals(Opciones.class, device.top().getClass());
	}

	@Test
	public void neverHidesTheUpdateUntilTheServerHasANewerOne() throws Exception {
		startWithServerAt(24);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(options.getBoolean("update", true));
		assertEquals(24, options.getInt("version", 0));

		// If no new update dialog is built for version 24, this same instance stays the latest,
		// which the next assertion relies on.
		AlertDialog dismissed = ShadowAlertDialog.getLatestAlertDialog();
		startWithServerAt(24);
		assertEquals(dismissed, ShadowAlertDialog.getLatestAlertDialog());
		device.after(500);
		assertTrue(shown(R.string.recomendacion));
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(options.getBoolean("ignoreCustomSens", false));

		// 25 is above the stored 24, so the offer comes back.
		startWithServerAt(25);
		assertTrue(shown(R.string.updateAvaliable));
		// Clicked without follow(), since follow() would take the store intent from the queue
		// before getNextStartedActivity reads it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.lorvonex.alarmaantirobo",
				shadowOf(device.app).getNextStartedActivity().getDataString());
	}

	@Test
	public void theSameVersionOffersNoUpdate() throws Exception {
		startWithServerAt(23);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		device.after(500);
		assertTrue(shown(R.string.recomendacion));
	}
}
