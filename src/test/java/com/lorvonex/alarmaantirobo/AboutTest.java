/*
 * Robolectric tests for the About screen and the more-apps screen, driven through the Device
 * helper: each test launches an activity, clicks views or menu items and reads back the intents
 * that were started. handle makes an intent resolvable, which decides whether sharing starts
 * anything and whether a store link falls back to the web.
 */
package com.lorvonex.alarmaantirobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lorvonex.alarmaantirobo.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowResolveInfo;

/** About (version, share, more apps) and MasLorvoNex's store pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	private Device device;

	@Before
	public void setUp() throws Exception {
		device = new Device();
	}

	/**
	 * Registers a fake app for the intent, so the package manager reports a handler for it.
	 */
	private void handle(Intent intent) {
		shadowOf(device.app.getPackageManager()).addResolveInfoForIntent(intent,
				ShadowResolveInfo.newResolveInfo("Other app", "com.example.other", "Other"));
	}

	@Test
	public void aboutShowsTheVersionSharesAndOpensMoreApps() {
		Activity about = device.launch(About.class);
		assertEquals(about.getString(R.string.version) + " 2.0.3",
				((TextView) about.findViewById(R.id.version)).getText().toString());
		shadowOf(about).clickMenuItem(R.id.share);
		// With no app for ACTION_SEND registered yet, sharing starts nothing.
		assertNull(shadowOf(device.app).getNextStartedActivity());
		handle(new Intent(Intent.ACTION_SEND).setType("text/plain"));
		shadowOf(about).clickMenuItem(R.id.share);
		// Once a handler exists, the share goes out wrapped in a chooser whose inner intent
		// carries the share text.
		Intent chooser = shadowOf(device.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(about.getString(R.string.compartir),
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		about.findViewById(R.id.masdrgoca).performClick();
		device.follow();
		// The more-apps view must bring MasLorvoNex to the top.
		assertEquals(MasLorvoNex.class, device.top().getClass());
	}

	@Test
	public void moreAppsOpensTheStoreOrElseTheWebPage() {
		Activity more = device.launch(MasLorvoNex.class);
		more.findViewById(R.id.play_propina).performClick();
		assertEquals("market://details?id=com.example.calculalapropina",
				shadowOf(device.app).getNextStartedActivity().getDataString());
		// From here an intent that no app resolves is refused, so the store link fails and the
		// screen falls back to the web page that handle has registered.
		shadowOf(device.app).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.example.pasandoformato"));
		handle(web);
		more.findViewById(R.id.play_mensajes).performClick();
		assertEquals(web.getData(), shadowOf(device.app).getNextStartedActivity().getData());
	}
}
