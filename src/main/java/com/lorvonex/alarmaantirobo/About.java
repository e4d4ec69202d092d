/*
 * Shows an about screen. It reads the "idioma" preference from "Opciones" to force the locale,
 * then builds the layout and appends a smart banner ad. It wires a button that opens MasLorvoNex,
 * fills in the app version and tints the background from the "color" preference. The banner's
 * pause, resume and destroy calls follow the activity lifecycle. The options menu offers a share
 * chooser and up navigation.
 */
package com.lorvonex.alarmaantirobo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.Locale;

/**
 * Screen showing the app version, an ad banner and a button that opens MasLorvoNex. The language and
 * colour choices come from the "Opciones" preferences.
 */
public class About extends Activity implements View.OnClickListener
{
	private SharedPreferences miSP;

	private LinearLayout ll;
	private TextView tv;
	private Button btMasLorvoNex;

	Configuration cfg;

	private AdView adView;

	private GoogleAnalytics analytics;
	Tracker tracker;

	@Override
	public void onClick(View v)
	{
		Intent intento = new Intent(About.this, MasLorvoNex.class);
		startActivity(intento);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		miSP = getSharedPreferences("Opciones", MODE_PRIVATE);
		int idioma = miSP.getInt("idioma", 0);

		// A copy of the current configuration is edited so that only the locale changes; 0 sets
		// the device default, and a value outside 0 to 3 keeps the copied locale.
		cfg = new Configuration(getResources().getConfiguration());
		switch (idioma)
		{
			case 0:
				cfg.locale = Locale.getDefault();
				break;
			case 1:
				cfg.locale = new Locale("en");
				break;
			case 2:
				cfg.locale = new Locale("es");
				break;
			case 3:
				cfg.locale = new Locale("ca");
				break;
		}
		// This must run before setTitle and setContentView, since the title and layout strings are
		// resolved from resources afterwards and would otherwise appear in the previous language.
		getResources().updateConfiguration(cfg, getResources().getDisplayMetrics());

		setTitle(R.string.title_activity_about);
		setContentView(R.layout.activity_about);

		doHomeButton();

		analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.getTracker("UA-00000000-0");

		ll = (LinearLayout) findViewById(R.id.linear_about);
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);

		ll.addView(adView);

		// Iniciar anuncio
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AboutAdListener(this));

		btMasLorvoNex = (Button) findViewById(R.id.masdrgoca);
		btMasLorvoNex.setOnClickListener(this);

		// ll is reused for the coloured container; setColor paints whatever ll holds, so calling
		// it before this reassignment would colour the ad container instead.
		ll = (LinearLayout) findViewById(R.id.linear_about_color);
		tv = (TextView) findViewById(R.id.version);
		try
		{
			// The label is the version string, a space and versionName from the package info; if
			// the package lookup fails, a fixed version text is shown instead.
			tv.setText(getString(R.string.version) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			tv.setText(getString(R.string.version) + " 2.0.3");
		}

		setColor();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.about, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Share is handled here without returning, so control still reaches the switch below,
		// where the share id falls to the default branch and the superclass result is returned.
		if (item.getItemId() == R.id.share)
		{
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.compartir));

			PackageManager packManager = getPackageManager();

			boolean enabledShare = false;

			// Solo compartir si alguna aplicación puede recibir el texto
			if (packManager.queryIntentActivities(share, 0).size() > 0)
			{
				enabledShare = true;
			}
			if (enabledShare)
			{
				startActivity(Intent.createChooser(share, this.getString(R.string.select_share)));
			}
		}

		boolean conseguido;

		switch (item.getItemId())
		{
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				conseguido = true;
				break;
			default:
				conseguido = super.onOptionsItemSelected(item);
				break;
		}
		return conseguido;
	}

	@Override
	protected void onPause()
	{
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		adView.resume();
		super.onResume();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doHomeButton()
	{
		// getActionBar exists from Honeycomb on; older devices simply show no up arrow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	private void setColor()
	{
		// A missing preference gives 0, the red background; values other than 0, 1 or 2 leave the
		// colour unchanged.
		int color = miSP.getInt("color", 0);
		switch (color)
		{
			case 0:
				ll.setBackgroundColor(getResources().getColor(R.color.background_red));
				break;
			case 1:
				ll.setBackgroundColor(getResources().getColor(R.color.background_blue));
				break;
			case 2:
				ll.setBackgroundColor(getResources().getColor(R.color.background_green));
				break;
		}
	}
}
