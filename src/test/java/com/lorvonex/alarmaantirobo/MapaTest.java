/*
 * Seeds the REGISTROS database with three positions under two record ids. It writes a small JPEG
 * as the photo of record 1, points the Locations preferences at it, and then opens Mapa. The tests
 * read markers and listeners from the map fragment and click through the info window and the photo
 * dialog. They also switch the map type, delete all records, and open the database at a higher
 * version.
 */
package com.lorvonex.alarmaantirobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.lorvonex.alarmaantirobo.database.PositionDbHelper;
import com.lorvonex.alarmaantirobo.host.Device;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Mapa shows the records the ringing alarm stored, and clears them. */
@RunWith(RobolectricTestRunner.class)
public class MapaTest {

	private Device device;
	private File photo;

	@Before
	public void setUp() throws Exception {
		device = new Device();
		// Version 1 here. The last test opens version 2 to exercise the upgrade path.
		PositionDbHelper db = new PositionDbHelper(device.app, "REGISTROS", null, 1);
		db.insertPosition(0, "01/03/2024 at 08:15:00", 41.38, 2.17);
		// Two rows share id 1 and one date, so the spinner lists two dates while the map gets both
		// points of the newer record.
		db.insertPosition(1, "02/03/2024 at 21:40:05", 40.41, -3.70);
		db.insertPosition(1, "02/03/2024 at 21:40:05", 40.42, -3.71);
		// createPhotoFile gives the path the app uses for photo 1. A 7 by 3 image written there
		// lets the width be checked later.
		photo = Alarma.createPhotoFile(1, "/Sample Studio/Anti-Theft Alarm/Pictures", "1");
		ImageIO.write(new BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// A count of 1, with key "1" holding the file path, ties this photo to record 1.
		device.app.getSharedPreferences("Locations", 0).edit().putInt("number", 1)
				.putString("1", photo.getPath()).commit();
	}

	/**
	 * Finds the fragment with id map and returns its map. Tests then read its recorded markers and
	 * listeners directly.
	 */
	private static GoogleMap map(Mapa mapa) {
		return ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void newestRecordOnTheMapWithInfoWindowAndPhoto() throws Exception {
		Mapa mapa = (Mapa) device.launch(Mapa.class);
		Spinner evento = (Spinner) mapa.findViewById(R.id.evento);
		assertEquals("01/03/2024 at 08:15:00", evento.getAdapter().getItem(0));
		// Records are listed oldest first, and the newest one is preselected.
		assertEquals("02/03/2024 at 21:40:05", evento.getSelectedItem());
		GoogleMap map = map(mapa);
		assertEquals(2, map.markers.size());
		Marker marker = map.markers.get(1);
		// Title and snippet split the stored date string into its date part and its time part.
		assertEquals("02/03/2024", marker.getTitle());
		assertEquals("21:40:05", marker.getSnippet());
		assertEquals(-3.71, marker.position.longitude, 1e-9);

		View info = map.infoWindowAdapter.getInfoContents(marker);
		assertEquals("02/03/2024", ((TextView) info.findViewById(R.id.info_title)).getText().toString());
		assertEquals("21:40:05", ((TextView) info.findViewById(R.id.info_snippet)).getText().toString());
		// Width 7 shows that the info window loaded the image written in setUp.
		assertEquals(7, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.info_foto)).getDrawable()).getBitmap().getWidth());

		map.infoWindowClickListener.onInfoWindowClick(marker);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("21:40:05", ((TextView) dialog.findViewById(R.id.foto_snippet)).getText().toString());
		// While no app can view images, the positive button starts nothing.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(device.app).getNextStartedActivity());

		ComponentName viewer = new ComponentName("com.example.gallery", "com.example.gallery.View");
		shadowOf(device.app.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(device.app.getPackageManager()).addIntentFilterForActivity(viewer, IntentFilter.create(Intent.ACTION_VIEW, "image/*"));
		map.infoWindowClickListener.onInfoWindowClick(marker);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(device.app).getNextStartedActivity();
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("file://" + photo.getPath(), view.getDataString());
	}

	@Test
	public void mapTypeIsKeptAndBorrarClearsEverything() throws Exception {
		Mapa mapa = (Mapa) device.launch(Mapa.class);
		// Satellite is expected to be saved as mapa 2 by the time the screen has finished, and
		// restored on the next launch.
		shadowOf(mapa).clickMenuItem(R.id.satelite);
		mapa.finish();
		device.follow();
		assertEquals(2, device.app.getSharedPreferences("Opciones", 0).getInt("mapa", 1));
		mapa = (Mapa) device.launch(Mapa.class);
		assertEquals(2, map(mapa).getMapType());

		// Borrar empties the database, the Locations preferences and the photo folder. getDate
		// returns an empty string for an id that is gone. The spinner then shows No records and is
		// disabled.
		shadowOf(mapa).clickMenuItem(R.id.borrar);
		device.follow();
		assertEquals("All records deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("", new PositionDbHelper(device.app, "REGISTROS", null, 1).getDate(1));
		assertTrue(device.app.getSharedPreferences("Locations", 0).getAll().isEmpty());
		assertFalse(photo.getParentFile().exists());
		Spinner evento = (Spinner) device.top().findViewById(R.id.evento);
		assertEquals("No records", evento.getSelectedItem());
		assertFalse(evento.isEnabled());
	}

	@Test
	public void aNewerDatabaseVersionKeepsATableToStoreIn() {
		// Opening at version 2 must leave an empty but usable table: the seeded row is gone and a
		// new insert succeeds.
		PositionDbHelper upgraded = new PositionDbHelper(device.app, "REGISTROS", null, 2);
		assertEquals("", upgraded.getDate(1));
		assertTrue(upgraded.insertPosition(0, "03/03/2024 at 10:00:00", 41.0, 2.0));
		assertEquals("03/03/2024 at 10:00:00", upgraded.getDate(0));
	}
}
