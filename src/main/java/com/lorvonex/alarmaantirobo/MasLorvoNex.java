/*
 * Shows other apps as tappable images and opens their store pages. onCreate applies the language
 * chosen in the "Opciones" preferences before the layout is inflated, then sets this activity as
 * click listener of all five images. onClick maps the clicked view to a store page, trying a
 * market: link first and a web link when no app handles it. The action bar's up button goes back
 * to the parent screen.
 */
package com.lorvonex.alarmaantirobo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.util.Locale;

public class MasLorvoNex extends Activity implements View.OnClickListener {

	private ImageView tipImage, messagesImage, photoTipImage, photoMessagesImage, gocaImage;
	private SharedPreferences preferences;
	Configuration localeConfig;

	// Mostrar el botón Home (en Honeycomb en adelante)
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableHomeButton() {
        // getActionBar is only called from Honeycomb on; on older versions no up button is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

	@Override
	public void onClick(View v) {
		// Two images lead to each of the two apps; any other clicked view, which here can only be
		// gocaImage, opens the publisher search.
		if (v.getId() == tipImage.getId() || v.getId() == photoTipImage.getId()) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.calculalapropina")));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.calculalapropina")));
			}
		} else if (v.getId() == messagesImage.getId() || v.getId() == photoMessagesImage.getId()) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.pasandoformato")));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.pasandoformato")));
			}
		} else {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio")));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example Studio")));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cargamos las opciones
		preferences = getSharedPreferences("Opciones", MODE_PRIVATE);

		// Establecemos el idioma
		localeConfig = new Configuration(getResources().getConfiguration());
		// 0 keeps the device locale, 1 English, 2 Spanish and 3 Catalan; any other value leaves
		// the copied configuration as it was.
		switch (preferences.getInt("idioma", 0)) {
			case 0:
        		localeConfig.locale = Locale.getDefault();
        		break;
        	case 1:
        		localeConfig.locale = new Locale("en");
        		break;
        	case 2:
        		localeConfig.locale = new Locale("es");
        		break;
        	case 3:
        		localeConfig.locale = new Locale("ca");
        		break;
		}
		// This runs before setTitle and setContentView so the title and the layout use strings in
		// the chosen language.
		getResources().updateConfiguration(localeConfig, getResources().getDisplayMetrics());

		setTitle(R.string.title_activity_mas_dr_goca);

		setContentView(R.layout.activity_mas_dr_goca);

		enableHomeButton();

		tipImage = (ImageView) findViewById(R.id.play_propina);
		messagesImage = (ImageView) findViewById(R.id.play_mensajes);
		photoTipImage = (ImageView) findViewById(R.id.play_foto_propina);
		photoMessagesImage = (ImageView) findViewById(R.id.play_foto_mensajes);
		gocaImage = (ImageView) findViewById(R.id.goca);

		tipImage.setOnClickListener(this);
		messagesImage.setOnClickListener(this);
		photoTipImage.setOnClickListener(this);
		photoMessagesImage.setOnClickListener(this);
		gocaImage.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation goes to the parent activity declared for this one and ends this
                // screen.
                NavUtils.navigateUpFromSameTask(this);
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

}
