/*
 * Lets the user set a new four-digit PIN, first applying the saved language and background colour
 * and adding a banner ad to the table layout. The Done button and the keyboard's Done action on
 * the confirm field both run savePin. A matching pair is stored as an integer under "pin" in the
 * "PIN" preferences and the screen closes; any other input clears both fields and refocuses the
 * first one. The ad view follows the activity's pause, resume and destroy calls.
 */
package com.lorvonex.alarmaantirobo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.Locale;

public class IntroducirPIN extends Activity implements View.OnClickListener, TextView.OnEditorActionListener
{
	private  Button doneButton;
	private  EditText newPinField;
	private EditText confirmPinField;
	Configuration configuration;
	Tracker tracker;
	private AdView adView;
	private SharedPreferences preferences;
	private TableLayout tableLayout;

	private GoogleAnalytics analytics;
	


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		preferences = getSharedPreferences("Opciones", MODE_PRIVATE);
		configuration = new Configuration(getResources().getConfiguration());
		
		// Index 0 keeps the device locale and 1 to 3 force English, Spanish or Catalan; any other
		// value leaves the copied configuration's locale as it was.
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
		// Must run before setTitle and setContentView so the title and inflated strings resolve in
		// the chosen language.
		getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
		
		setTitle(R.string.title_activity_introducir_pin);
		setContentView(R.layout.activity_introducir_pin);
		
		doneButton = (Button) findViewById(R.id.done);
		newPinField = (EditText) findViewById(R.id.new_pincode);
		confirmPinField = (EditText) findViewById(R.id.new_comfirm);
		confirmPinField.setOnEditorActionListener(this);
		doneButton.setOnClickListener(this);
		
		tableLayout = (TableLayout) findViewById(R.id.table_nuevo_pin);
		
		// Depends on preferences and tableLayout, which are both assigned just above.
		applyBackgroundColor();
		
		 /***Estadistica (google analytic)*/
		analytics = GoogleAnalytics.getInstance(this);

		tracker = analytics.getTracker("UA-XXXXXXXX-X");

		
		
		tableLayout = (TableLayout) findViewById(R.id.table_nuevo_pin);
		/*******ADD ADS*/
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.SMART_BANNER);
		tableLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();		
		adView.loadAd(adRequest);
		
		adView.setAdListener (new IntroducirPinAdListener(this));
		
	}


	private void applyBackgroundColor()
	{
		// Values outside 0 to 2 leave the layout's own background.
		switch(preferences.getInt("color", 0))
		{
		case 0:
			tableLayout.setBackgroundColor(getResources().getColor(R.color.light_red));
			break;
		case 1:
			tableLayout.setBackgroundColor(getResources().getColor(R.color.light_blue));
			break;
		case 2:
			tableLayout.setBackgroundColor(getResources().getColor(R.color.light_green));
			break;
		}
		
	}




	/***Comprobar los nuevos 4 digitos del pin*/
	private void savePin()
	{
		// Both fields must hold exactly four characters before anything is compared.
		if (newPinField.getText().length() == 4 && confirmPinField.getText().length() == 4)
		{
			// The PINs are compared and stored as integers, so "0123" in both fields parses to 123
			// and the stored value is 123.
			if (Integer.parseInt(newPinField.getText().toString()) == Integer.parseInt(confirmPinField.getText().toString()))
			{
				SharedPreferences preferencias = getSharedPreferences("PIN",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferencias.edit();
				editor.putInt("pin",
						Integer.parseInt(newPinField.getText().toString()));
				// commit writes synchronously, so the PIN is saved before finish closes the
				// screen.
				editor.commit();

				finish();
			}
			else
			{
				Toast.makeText(this, R.string.comparacion_invalida_nuevo, Toast.LENGTH_LONG).show();
				newPinField.setText("");
				confirmPinField.setText("");
				newPinField.requestFocus();
			}
		}
		else
		{
			Toast.makeText(this, R.string.invalid_pincode, Toast.LENGTH_LONG).show();
			newPinField.setText("");
			confirmPinField.setText("");
			newPinField.requestFocus();
		}
		
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			savePin();
		}
		// Returning false leaves the action unconsumed, so the keyboard's default Done handling
		// still runs.
		return false;
	}

	@Override
	public void onClick(View buttonClicked)
	{
		savePin();
		
	}


	@Override
	protected void onDestroy() {
		// adView is created in onCreate, and these lifecycle calls rely on it existing.
		adView.destroy();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		adView.resume();
	    super.onResume();
		newPinField.requestFocus();
	}


}
