/*
 * Lets the user change the stored PIN. The typed current PIN must be four characters and, read as
 * an integer, equal the "pin" int in the "PIN" preferences. Then checkPinNuevo requires the new
 * and confirmation fields to be four characters and equal, and saveAndExit stores the new value
 * and closes the screen. The done button and the keyboard's done action on the confirmation field
 * both go through onClick. Locale and background colour come from "Opciones", and a banner ad is
 * appended to the table and follows pause, resume and destroy.
 */
package com.lorvonex.alarmaantirobo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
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

public class CambiarPin extends Activity implements View.OnClickListener,
        TextView.OnEditorActionListener
{
	private EditText etPinActual;
	private EditText etPinNuevo;
	private EditText etPinConfirmar;
	private SharedPreferences pinSP;
	private Button btListoNuevoPin;
	private TableLayout layout;
	private SharedPreferences miSP;

	Configuration cfg;

	private AdView adView;

	/** Analytics stuff **/
	private GoogleAnalytics analytics;
	Tracker tracker;

	@Override
	public void onClick(View v)
	{
		// -1 is only a placeholder; the comparison runs only after a four-character entry has been
		// parsed into it.
		int actual = -1;
		if (etPinActual.getText().length() == 4)
		{
			// The text is compared as a number, so leading zeros do not matter: "0042" parses to
			// 42 and matches a stored 42.
			actual = Integer.parseInt(etPinActual.getText().toString());
			// Si la comparación es buena
			if (actual == pinSP.getInt("pin", 0))
			{
				// Comprobar pin nuevo
				if (checkPinNuevo())
				{
					// Guardar y salir
					saveAndExit();
				}
			} // Comparación inválida
			else
			{
				Toast.makeText(this, R.string.comparacion_invalida_actual, Toast.LENGTH_LONG)
				        .show();
				etPinActual.setText("");
				etPinActual.requestFocus();
			}
		} // Pin inválido
		else
		{
			// Any length other than four gets the same message as a wrong PIN, and the field is
			// cleared for a new try.
			Toast.makeText(this, R.string.comparacion_invalida_actual, Toast.LENGTH_LONG).show();
			etPinActual.setText("");
			etPinActual.requestFocus();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		miSP = getSharedPreferences("Opciones", MODE_PRIVATE);
		int idioma = miSP.getInt("idioma", 0);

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
		getResources().updateConfiguration(cfg, getResources().getDisplayMetrics());

		setTitle(R.string.title_activity_cambiar_pin);
		setContentView(R.layout.activity_cambiar_pin);

		doHomeButton();

		// Referencias a las vistas
		etPinActual = (EditText) findViewById(R.id.actual_pin);
		etPinNuevo = (EditText) findViewById(R.id.new_pin);
		etPinConfirmar = (EditText) findViewById(R.id.comfirm_pin);
		btListoNuevoPin = (Button) findViewById(R.id.done_newpin);
		btListoNuevoPin.setOnClickListener(this);
		etPinConfirmar.setOnEditorActionListener(this);

		// Referencias a lo guardado
		pinSP = getSharedPreferences("PIN", MODE_PRIVATE);

		layout = (TableLayout) findViewById(R.id.table_cambio_pin);
		// setColor needs layout assigned, so the lookup above must stay before this call.
		setColor();

		// Añadir anuncio
		// Analytics
		analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.getTracker("UA-00000000-0");

		layout = (TableLayout) findViewById(R.id.table_cambio_pin);
		this.adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);

		// The ad is added as the last row of the table, after the PIN fields.
		layout.addView(adView);

		// Iniciar anuncio
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new CambiarPinAdListener(this));
	}

	@Override
	protected void onDestroy()
	{
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// listener for enter key
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			// Pressing done on the confirmation field runs the same checks as the button;
			// returning false leaves the event unconsumed so the keyboard still does its default
			// handling.
			this.onClick(btListoNuevoPin);
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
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
		// Focus goes back to the current PIN field each time the screen returns to the foreground,
		// not only on first creation.
		etPinActual.requestFocus();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doHomeButton()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	private void setColor()
	{
		int color = miSP.getInt("color", 0);
		switch (color)
		{
			case 0:
				layout.setBackgroundColor(getResources().getColor(R.color.light_red));
				break;
			case 1:
				layout.setBackgroundColor(getResources().getColor(R.color.light_blue));
				break;
			case 2:
				layout.setBackgroundColor(getResources().getColor(R.color.light_green));
				break;
		}
	}

	/**
	 * Si el pin nuevo es correcto
	 */
	private boolean checkPinNuevo()
	{
		int nPin, cPin;
		boolean correct = true;
		// Both lengths are checked before either field is parsed, so parseInt is never given empty
		// text here.
		if ((etPinNuevo.getText().length() == 4)
		        && (etPinConfirmar.getText().length() == 4)) // PIN válido
		{
			nPin = Integer.parseInt(etPinNuevo.getText().toString());
			cPin = Integer.parseInt(etPinConfirmar.getText().toString());
			// For example, "1234" and "1243" differ, so both new fields are cleared and focus
			// returns to the new PIN field, while the current PIN field keeps its text.
			if (nPin == cPin) // Comparación buena
			{
				correct = true;
			} // Comparación mala
			else
			{
				Toast.makeText(this, R.string.comparacion_invalida_nuevo, Toast.LENGTH_LONG)
				        .show();
				etPinNuevo.setText("");
				etPinConfirmar.setText("");
				etPinNuevo.requestFocus();
				correct = false;
			}
		} // PIN inválido
		else
		{
			Toast.makeText(this, R.string.invalid_pincode, Toast.LENGTH_LONG).show();
			etPinNuevo.setText("");
			etPinConfirmar.setText("");
			etPinNuevo.requestFocus();
			correct = false;
		}
		return correct;
	}

	/**
	 * Cuando se pueda guardar
	 */
	private void saveAndExit()
	{
		SharedPreferences.Editor ed = pinSP.edit();
		// The new field is parsed again and stored as an int, so "0007" is saved as 7, which the
		// current-PIN check still matches later because it parses the same way.
		ed.putInt("pin", Integer.parseInt(etPinNuevo.getText().toString()));
		// commit writes synchronously, so the new PIN is stored before finish closes the screen.
		ed.commit();
		Toast.makeText(this, R.string.cambio_correcto, Toast.LENGTH_LONG).show();
		finish();
	}
}
