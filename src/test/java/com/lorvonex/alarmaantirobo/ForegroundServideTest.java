/*
 * Saves a PIN, starts the alarm service with sensitivity 1 and sound 0, and then feeds it
 * accelerometer readings. The tests check ringing, the foreground notification, a second start,
 * and how often Alarma is brought back. The order in setUp matters: the PIN exists before the
 * service starts, and follow() runs the start command before the service instance is fetched.
 */
package com.lorvonex.alarmaantirobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.lorvonex.alarmaantirobo.host.Device;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The running service watches the accelerometer and rings; its notification. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundServideTest {

	private Device device;
	private ForegroundServide service;

	@Before
	public void setUp() throws Exception {
		device = new Device();
		device.app.getSharedPreferences("PIN", 0).edit().putInt("pin", 1234).commit();
		device.app.startService(new Intent(device.app, ForegroundServide.class).putExtra("sensibilidad", 1f).putExtra("sonido", 0));
		device.follow();
		service = device.service(ForegroundServide.class);
	}

	/** A ringing Alarma's TorchBlinkTask loops until disarmed and holds AsyncTask's executor for later tests. */
	@After
	public void stopBlinking() {
		// Clearing alarmTriggered is what lets that loop end. It runs only when the top screen is
		// an Alarma.
		if (device.top() instanceof Alarma) {
			((Alarma) device.top()).alarmTriggered = false;
		}
	}

	@Test
	public void aChangeAboveTheSensitivityRingsAtFullVolumeAndOpensAlarma() {
		AudioManager audio = (AudioManager) device.app.getSystemService(Context.AUDIO_SERVICE);
		// The volume is set low first, so the later check proves the service raised it to the
		// maximum.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		// Reads the private mediaPlayer field by reflection so that playback can be observed.
		MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
		// Flipping x and then dropping z by 0.9 are both expected to stay quiet. The further drop
		// of 1.1, to 7.8, must ring.
		device.move(3, 0, 9.8f);
		device.move(-3, 0, 9.8f);
		device.move(-3, 0, 8.9f);
		assertFalse(player.isPlaying());
		assertNull(device.top());
		device.move(-3, 0, 7.8f);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(player.isLooping());
		assertTrue(player.isPlaying());
		assertTrue(device.top().getIntent().getBooleanExtra("sonar", false));
	}

	@Test
	public void theNotificationsDesactivarActionOpensTheStopDialog() throws Exception {
		// The service is expected to post its foreground notification with id 463 and exactly two
		// actions. Index 1 is the Desactivar action.
		assertEquals(463, shadowOf(service).getLastForegroundNotificationId());
		Notification.Action[] actions = shadowOf(service).getLastForegroundNotification().actions;
		assertEquals(2, actions.length);
		// Sending the action's PendingIntent opens Alarma. follow() lets it show the PIN stop
		// dialog while the toggle stays on.
		actions[1].actionIntent.send();
		device.follow();
		Alarma alarma = (Alarma) device.top();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.pinStop).isShown());
		assertTrue(alarma.activateToggle.isChecked());
	}

	@Test
	public void aSecondStartReleasesTheFirstSound() {
		// A second start command must release the first player, which the shadow reports as the
		// END state.
		MediaPlayer first = ReflectionHelpers.getField(service, "mediaPlayer");
		device.app.startService(new Intent(device.app, ForegroundServide.class).putExtra("sensibilidad", 1f).putExtra("sonido", 0));
		device.follow();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void whileAnotherAppStaysInFrontAlarmaIsAskedForEveryHalfSecondOnly() {
		// A z drop of 2 rings the alarm and opens Alarma once.
		device.move(0, 0, 9.8f);
		device.move(0, 0, 7.8f);
		// Reports another app's activity on top, so the service treats Alarma as hidden.
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) device.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		// Six seconds at one request per half second allows at most 12 starts. The loop below
		// drains every start that was recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		int reopened = 0;
		while (shadowOf(device.app).getNextStartedActivity() != null) {
			reopened++;
		}
		assertTrue(String.valueOf(reopened), reopened <= 12);
	}
}
