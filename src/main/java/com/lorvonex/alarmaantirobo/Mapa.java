/*
 * Shows recorded alarm positions on a Google map, one record at a time, chosen from a spinner. The
 * "Locations" preferences hold "number", the last record index, and for each record id the path of
 * a photo; positions and dates come from PositionDbHelper. Filling the spinner selects the last
 * record, and each selection clears the map, adds that record's markers and animates the camera to
 * its first one. This activity builds the info windows itself and opens a photo dialog when one is
 * clicked. The map type is saved on pause and restored on create, and the delete option wipes the
 * photos, database and preferences, then restarts the screen.
 */
package com.lorvonex.alarmaantirobo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvonex.alarmaantirobo.database.PositionDbHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.util.Locale;

@SuppressLint("InflateParams")
public class Mapa extends FragmentActivity implements AdapterView.OnItemSelectedListener,
		GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter
{
	/************Declaracion de variables globales*********************/
	private SharedPreferences preferences;
	/**
	 * Holds "number", the last record index, plus one photo path per record, keyed by the record
	 * id as a string.
	 */
	SharedPreferences locationsPreferences;
	/**
	 * Set by loadMarkers and read by the info window methods to find the photo for the shown
	 * record.
	 */
	int selectedId;
	private GoogleMap map;
	private ImageView imageView;
	private Spinner eventSpinner;
	private PositionDbHelper dbHelper;
	Configuration configuration;
	private LatLng firstLocation;
	/**
	 * Blocks loadMarkers while the spinner only shows the no-data placeholder.
	 */
	private boolean hasData;

	private LinearLayout mapLayout;
	private AdView adView;
	Tracker tracker;
	private GoogleAnalytics analytics;
	/*********************************************************************/


	/**Comprobar si hay imagenes de inicio de sesiones
	 * @param id El ID del item del registro */
	private boolean hasPhoto(int id)
	{
		boolean hasPhoto = false;
		if(locationsPreferences.getString(String.valueOf(id), "") != "")
			try
			{
				// A photo counts only when its file exists; any exception from the check yields
				// false.
				if(new File(locationsPreferences.getString(String.valueOf(id), "")).exists())
				{
					hasPhoto = true;
				}
			}catch(Exception e) { hasPhoto = false; }
		return hasPhoto;
	}
	/** Cargar los marcadores en el mapa */
	private void loadMarkers(int id)
	{
		// Removes the previous record's markers before the new set is added.
		map.clear();
		Cursor cursor = dbHelper.getPositions(id);
		cursor.moveToFirst();
		selectedId = id;
		for (int i = 0; i < cursor.getCount(); i++)
		{
			// Column 0 holds the text, and columns 1 and 2 hold latitude and longitude.
			LatLng latLng = new LatLng(cursor.getDouble(1), cursor.getDouble(2));
			if(i == 0) firstLocation = latLng;
			// The text is split on " at ": "A at B" gives the marker title "A" and the snippet
			// "B".
			String[] title = cursor.getString(0).split(" at ");

			map.addMarker(new MarkerOptions().title(title[0])
            .snippet(title[1])
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
            .position(latLng));
			cursor.moveToNext();
		}
		cursor.close();
		// Zooms to level 17 on the first row's position over 3000 ms.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(firstLocation, 17.0f), 3000, null);
	}
	/** si hay records*/
	private boolean hasRecords()
	{
		// A missing "number" reads as -1, meaning no records; 0 already means one record, at index
		// 0.
		int records = locationsPreferences.getInt("number", -1);
		return records >= 0;
	}
	/**rellenar los datos del spinner*/
	private void fillSpinner()
	{
		String [] dateArray = null;
		// "number" is the last index, so the count is one more: number 2 gives three entries, for
		// indexes 0, 1 and 2.
		int numberOfRecords = locationsPreferences.getInt("number", 0)+1;
		dateArray = new String[numberOfRecords];
		for(int i = 0; i < numberOfRecords; i++)
		{
			String[] value = dbHelper.getDate(i).split(" at ");
			// Rebuilds each date with the localized "at" string in place of the literal " at ".
			dateArray[i] = value[0] + " "+getResources().getString(R.string.at) + " " + value[1];
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, dateArray);
		eventSpinner.setAdapter(adapter);
		// Selecting the last index makes the spinner report it to onItemSelected, which then loads
		// that record's markers.
		eventSpinner.setSelection(eventSpinner.getCount() - 1);
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableHomeUp()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**Limpiar los registros */
	private void clearData()
	{
		try
		{
			// Deletes each file in the pictures folder and then the folder; any exception is
			// swallowed so the database and preferences are still cleared.
			File dir = new File(Environment.getExternalStorageDirectory().getPath()
					+ "/Sample Studio/Anti-Theft Alarm/Pictures");
			if(dir.exists())
			{
				File[] contents = dir.listFiles();
				for(File item : contents) item.delete();
				dir.delete();
			}
			if(dir.exists()) dir.delete();
		}
		catch(Exception e) { }
		dbHelper.clearPositions();
		SharedPreferences.Editor editor = locationsPreferences.edit();
		// Also removes "number", so hasRecords is false when the screen restarts.
		editor.clear();
		editor.commit();
		Toast.makeText(this, R.string.borrado_ok, Toast.LENGTH_LONG).show();
		// Restarts this screen with the same intent so the empty state is shown, and closes this copy.
		startActivity(getIntent());
		finish();
	}

	@Override
	public View getInfoWindow(Marker marker)
	{
		// Returning null lets getInfoContents supply only the contents of the info window.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker)
	{
		// Inflated without a parent, since the map places the returned view itself.
		View window = getLayoutInflater().inflate(R.layout.infowindow_layout, null);
		LinearLayout linear = (LinearLayout) window.findViewById(R.id.linear_infowindow);
		ImageView arrow = (ImageView) window.findViewById(R.id.foto_foto);
		// Colour index 0 to 2 sets the background and arrow together; other values keep the
		// layout's defaults.
		switch(preferences.getInt("color", 0))
		{
		case 0:
			linear.setBackgroundColor(getResources().getColor(R.color.white_red));
			arrow.setImageResource(R.drawable.flecha_red);
			break;
		case 1:
			linear.setBackgroundColor(getResources().getColor(R.color.white_blue));
			arrow.setImageResource(R.drawable.flecha_blue);
			break;
		case 2:
			linear.setBackgroundColor(getResources().getColor(R.color.white_green));
			arrow.setImageResource(R.drawable.flecha_green);
			break;
		}

		TextView title = (TextView) window.findViewById(R.id.info_title);
		TextView date = (TextView) window.findViewById(R.id.info_snippet);
		ImageView image = (ImageView) window.findViewById(R.id.info_foto);

		title.setText(marker.getTitle());
		date.setText(marker.getSnippet());

		// The photo is looked up by selectedId, the whole record, so every marker of that record
		// shows the same picture.
		if(hasPhoto(selectedId))
		{
			image.setImageBitmap(BitmapFactory.decodeFile(locationsPreferences.
					getString(String.valueOf(selectedId), "")));
			image.setPadding(0, 4, 0, 4);
		}
		return window;
	}

	@Override
	public void onInfoWindowClick(Marker marker)
	{
		// Without a photo on file, clicking the info window does nothing.
		if(hasPhoto(selectedId))
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			View foto = this.getLayoutInflater().inflate(R.layout.foto_window, null);
			ImageView image = (ImageView) foto.findViewById(R.id.foto_foto);
			TextView title = (TextView) foto.findViewById(R.id.foto_title);
			TextView date = (TextView) foto.findViewById(R.id.foto_snippet);

			title.setText(marker.getTitle());
			date.setText(marker.getSnippet());

			image.setImageBitmap(BitmapFactory.decodeFile(locationsPreferences.
					getString(String.valueOf(selectedId), "")));

			// Both buttons are handled by listener objects given this activity.
			dialog.setView(foto).setPositiveButton(R.string.galeria, new MapaOpenImageListener(this))
				.setNegativeButton(R.string.done, new MapaNoOpClickListener(this));

			dialog.create().show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		preferences = getSharedPreferences("Opciones", MODE_PRIVATE);
		configuration = new Configuration(getResources().getConfiguration());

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
		getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

		setTitle(R.string.title_activity_mapa);
		setContentView(R.layout.activity_mapa);

		enableHomeUp();

		mapLayout = (LinearLayout) findViewById(R.id.linear_mapa);
		imageView = (ImageView) findViewById(R.id.imagen);
		map = ((SupportMapFragment)getSupportFragmentManager().
				findFragmentById(R.id.map)).getMap();
		eventSpinner = (Spinner) findViewById(R.id.evento);
		eventSpinner.setOnItemSelectedListener(this);
		locationsPreferences = getSharedPreferences("Locations", MODE_PRIVATE);
		// Opens the "REGISTROS" database at version 1; loadMarkers and fillSpinner read from it.
		dbHelper = new PositionDbHelper(this, "REGISTROS", null, 1);
		preferences = getSharedPreferences("Opciones", MODE_PRIVATE);
		
		// Restores the type saved in onPause, falling back to the normal map.
		map.setMapType(preferences.getInt("mapa", GoogleMap.MAP_TYPE_NORMAL));
		map.setOnInfoWindowClickListener(this);
		map.setInfoWindowAdapter(this);

		if(hasRecords())
		{
			// With data, the placeholder image is removed and the spinner lists one entry per
			// record.
			mapLayout.removeView(imageView);
			fillSpinner();
			eventSpinner.setEnabled(true);
			hasData = true;
		}
		else
		{
			// Without records, the spinner shows the noData array and is disabled, so no markers
			// load.
			ArrayAdapter<CharSequence> adapter;
			adapter = ArrayAdapter.createFromResource(this, R.array.noData,
					android.R.layout.simple_spinner_dropdown_item);
			eventSpinner.setAdapter(adapter);
			eventSpinner.setEnabled(false);
			hasData = false;
		}
		 /***Estadistica (google analytic)*/
		analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.getTracker("UA-XXXXXXXX-X");
		
		
		mapLayout = (LinearLayout) findViewById(R.id.linear_mapa);
		
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.SMART_BANNER);
		mapLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();		
		adView.loadAd(adRequest);	
		
		adView.setAdListener (new MapaAdListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.mapa, menu);
		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner position equals the record index, because fillSpinner builds entry i from
		// record i.
		if(hasData) loadMarkers(eventSpinner.getSelectedItemPosition());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;
		case R.id.normal:
			// The chosen map type is saved in onPause and restored in onCreate.
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		case R.id.satelite:
			map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;
		case R.id.hibrido:
			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;
		case R.id.terreno:
			map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			break;
		case R.id.borrar:
			clearData();
			break;
		}
		// Every item, handled or not, returns the default handling's result.
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	protected void onDestroy()
	{
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		adView.pause();
		super.onPause();
		SharedPreferences.Editor preferencia = preferences.edit();
		// Saves the current map type so the next onCreate restores it.
		preferencia.putInt("mapa", map.getMapType());
		preferencia.commit();
	}	@Override
	protected void onResume()
	{
		// adView is created in onCreate, so resume and pause can forward to it directly.
		adView.resume();
	    super.onResume();
	}
}
