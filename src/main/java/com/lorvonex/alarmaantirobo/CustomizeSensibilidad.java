/*
 * Lets the user try out and record an accelerometer sensitivity. One listener method serves two
 * modes chosen by midiendo. In test mode each reading's per-axis change, taken on absolute values,
 * is compared with threshold, and tvProbando turns red or green. In record mode, which starts
 * after a countdown runnable posted to hiloCrono, the largest per-axis change seen is kept in
 * valorUnidad and shown in tbActual. aX, aY and aZ hold the previous reading and are reset by each
 * button press; Aplicar saves valorUnidad, and the listener is dropped on pause and stop.
 */
package com.lorvonex.alarmaantirobo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Locale;

public class CustomizeSensibilidad extends Activity implements
        SensorEventListener, View.OnClickListener
{
	/** Dispositivo **/
	private LinearLayout layoutProbar;
	private SensorManager mySensorManager;
	/**
	 * Change limit for test mode, loaded in onCreate from the custom value or from the "sens"
	 * level.
	 */
	float threshold;

	/** Vistas **/
	private TableLayout layout;

	/** Opciones **/
	private EditText tbActual;

	/** Botones de arriba **/
	Button btProbar;
	Button btNuevo;
	Button btCancelar;
	Button btAplicar;

	/** Nuevo **/
	private LinearLayout layoutNuevo;
	TextView etCrono;
	TextView tvMueve;
	private FrameLayout layoutEspacio;

	/** Hilos **/
	Handler hiloCrono = new Handler();
	/**
	 * Although it is a Thread, it is only posted to hiloCrono as a Runnable, so its run method
	 * executes on the handler's thread, the one that built the activity.
	 */
	Thread cronoThread = new Thread(new SensibilidadCountdownRunnable(this));

	/** Probar **/
	private TextView tvProbando;

	/** Variables de prefencias/inicialización/etc **/
	private SharedPreferences miSP;

	Configuration cfg;
	/**
	 * Largest change recorded in the current record session; reset to 0 when Nuevo is pressed and
	 * saved by Aplicar.
	 */
	float valorUnidad = 0f;

	Thread hiloConstruido = new Thread(
	        new SensibilidadRunnable(this));

	/**
	 * true sends sensor events to the test branch, false to the record branch.
	 */
	private Boolean midiendo = false;

    /**
     * Previous reading's components, turned into absolute values once a comparison has run; -1000
     * means there is no baseline yet.
     */
    private float aX;
    private float aY;
    private float aZ;

	/**
	 * Aplicar colores
	 */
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
	 * Habilitar y deshabilitar el sensor. Es uno para lectura/modificación
	 * 
	 * @param enable
	 */
	final void registerSensorListener(Boolean enable)
	{
		if (enable)
		{
			mySensorManager.registerListener(this,
			        mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
			        SensorManager.SENSOR_DELAY_NORMAL);
		}
		else
		{
			mySensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{}

	@Override
	public void onClick(View v)
	{
		// Each button starts from an unregistered listener and an empty baseline, so deltas from
		// one mode never carry into the next.
		mySensorManager.unregisterListener(this);
		// -1000 indica que aún no hay lectura anterior
		aX = -1000;
		aY = -1000;
		aZ = -1000;
		if (v.getId() == btProbar.getId())
		{
			layoutEspacio.setVisibility(View.GONE);
			layoutNuevo.setVisibility(View.GONE);
			layoutProbar.setVisibility(View.VISIBLE);
			// midiendo is set before registering so the very first event already goes to the test
			// branch.
			midiendo = true;
			mySensorManager.registerListener(this,
			        mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
			        SensorManager.SENSOR_DELAY_NORMAL);
		}
		else if (v.getId() == btNuevo.getId())
		{
			layoutEspacio.setVisibility(View.GONE);
			valorUnidad = 0;
			layoutNuevo.setVisibility(View.VISIBLE);
			layoutProbar.setVisibility(View.GONE);
			// All four buttons stay disabled during the countdown and recording; onPause
			// re-enables three of them but not Aplicar.
			btProbar.setEnabled(false);
			btNuevo.setEnabled(false);
			btCancelar.setEnabled(false);
			btAplicar.setEnabled(false);
			// Record mode is selected before the countdown is posted; this branch registers no
			// sensor itself.
			midiendo = false;
			tvMueve.setText(R.string.muevelo);
			etCrono.setVisibility(View.VISIBLE);
			tvMueve.setVisibility(View.GONE);
			// The countdown runnable first runs one second later.
			hiloCrono.postDelayed(cronoThread, 1000);
		}
		else if (v.getId() == btCancelar.getId())
		{
            this.finish();
		}
		else if (v.getId() == btAplicar.getId())
		{
			SharedPreferences.Editor ed = miSP.edit();
			// Both keys go out in one commit, so the custom value and "sens" 3 are stored
			// together; pressing Aplicar before any recording saves 0.
			ed.putFloat("custom_sens_val", valorUnidad);
            ed.putInt("sens", 3);
			ed.commit();
			this.finish();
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

		setTitle(R.string.title_activity_customize_sensibilidad);
		setContentView(R.layout.activity_customize_sensibilidad);

		tbActual = (EditText) findViewById(R.id.customSens_tb_actual);

		btProbar = (Button) findViewById(R.id.customSens_Buton_Try);
		btNuevo = (Button) findViewById(R.id.customSens_Button_New);
		btCancelar = (Button) findViewById(R.id.customSens_b_cancelar);
		btAplicar = (Button) findViewById(R.id.customSens_b_aplicar);

		btProbar.setOnClickListener(this);
		btNuevo.setOnClickListener(this);
		btCancelar.setOnClickListener(this);
		btAplicar.setOnClickListener(this);

		layoutProbar = (LinearLayout) findViewById(R.id.customSense_Layout_Try);
		layoutNuevo = (LinearLayout) findViewById(R.id.customSens_Layout_New);
		etCrono = (TextView) findViewById(R.id.customSens_cuenta);
		tvProbando = (TextView) findViewById(R.id.customSens_tv_try);
		tvMueve = (TextView) findViewById(R.id.customSens_mueve);
		layoutEspacio = (FrameLayout) findViewById(R.id.customSens_espacio);

		mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// LECTURA---------------------------------------------------------------------------------
		if (miSP.getFloat("custom_sens_val", 0) != 0)
		{
			tbActual.setText(String.valueOf(miSP.getFloat("custom_sens_val", 0)));
			threshold = miSP.getFloat("custom_sens_val", 0);
		}
		else
		{
			// The level itself becomes the threshold: 1 and 2 are used as they are and 0 is
			// replaced by 0.5, while any other level keeps its own number and leaves tbActual's
			// text unchanged.
			threshold = miSP.getInt("sens", 1);
			switch (miSP.getInt("sens", 1))
			{
				case 0:
					tbActual.setText(Float.toString(.5f));
					threshold = .5f;
					break;
				case 1:
					tbActual.setText(String.valueOf(1));
					break;
				case 2:
					tbActual.setText(String.valueOf(2));
					break;
			}
		}

		layout = (TableLayout) findViewById(R.id.customSens_table);
		setColor();

		doHomeButton();

		// An intent extra "probar" set to true opens the screen directly in test mode.
		if (getIntent().getBooleanExtra("probar", false))
		{
			this.onClick(btProbar);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean conseguido;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home only finishes, returning to whatever activity is below in the back stack.
                finish();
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
		// The screen goes back to its idle layout so a paused countdown or test is not shown on
		// return; Aplicar's enabled state is left as it is.
		layoutEspacio.setVisibility(View.VISIBLE);
		layoutNuevo.setVisibility(View.GONE);
		layoutProbar.setVisibility(View.GONE);
		btProbar.setEnabled(true);
		btNuevo.setEnabled(true);
		btCancelar.setEnabled(true);
		mySensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Probando: rojo si algún eje cambia más que el umbral
		if (midiendo)
		{
			float[] valores = event.values;
			// The first event after a reset only stores the raw baseline; no comparison is made.
			if (aX == -1000)
			{
				aX = valores[0];
				aY = valores[1];
				aZ = valores[2];
			}
			else
			{
				// Previous and current components are both made absolute, so a sign flip counts as
				// no change: a previous x of -9.8 and a current x of 9.8 give dX 0.
				if (aX < 0)
				{
					aX = aX * -1;
				}
				if (aY < 0)
				{
					aY = aY * -1;
				}
				if (aZ < 0)
				{
					aZ = aZ * -1;
				}
				if (valores[0] < 0)
				{
					valores[0] = valores[0] * -1;
				}
				if (valores[1] < 0)
				{
					valores[1] = valores[1] * -1;
				}
				if (valores[2] < 0)
				{
					valores[2] = valores[2] * -1;
				}
				float dX;
				float dY;
				float dZ;
				// Deltas are previous minus current, so they can be negative; the current absolute
				// values then become the new baseline.
				dX = aX - valores[0];
				dY = aY - valores[1];
				dZ = aZ - valores[2];
				aX = valores[0];
				aY = valores[1];
				aZ = valores[2];

				// For example, with threshold 1, a previous |y| of 9.8 and a current |y| of 8.5
				// give dY 1.3 and the label turns red; the next check catches magnitudes that grew
				// by more than the threshold.
				if ((dX > threshold) || (dY > threshold) || (dZ > threshold))
				{
					tvProbando.setBackgroundColor(getResources().getColor(R.color.background_red));
				}
				else if ((dX < -threshold) || (dY < -threshold) || (dZ < -threshold))
				{
					tvProbando.setBackgroundColor(getResources().getColor(R.color.background_red));
				}
				else
				{
					tvProbando.setBackgroundColor(getResources()
					        .getColor(R.color.background_green));
				}
			}
		}
		// Nuevo: guardar el mayor cambio registrado en cualquier eje
		else
		{
			float[] valores = event.values;
			if (aX == -1000)
			{
				aX = valores[0];
				aY = valores[1];
				aZ = valores[2];
			}
			else
			{
				if (aX < 0)
				{
					aX = aX * -1;
				}
				if (aY < 0)
				{
					aY = aY * -1;
				}
				if (aZ < 0)
				{
					aZ = aZ * -1;
				}
				if (valores[0] < 0)
				{
					valores[0] = valores[0] * -1;
				}
				if (valores[1] < 0)
				{
					valores[1] = valores[1] * -1;
				}
				if (valores[2] < 0)
				{
					valores[2] = valores[2] * -1;
				}
				float dX;
				float dY;
				float dZ;
				dX = aX - valores[0];
				dY = aY - valores[1];
				dZ = aZ - valores[2];
				aX = valores[0];
				aY = valores[1];
				aZ = valores[2];
				// Each axis's delta is reduced to its magnitude and kept if it beats valorUnidad,
				// and the next axis is compared with the updated value, so the result is the
				// maximum over all axes and events: with valorUnidad 0.4, a dX of -0.7 shows 0.70.
				if ((dX > valorUnidad) || (dX < -valorUnidad))
				{
					if (dX > 0)
					{
						valorUnidad = dX;
					}
					else
					{
						valorUnidad = -dX;
					}
					// String.format uses the default locale, so the decimal separator may be a
					// comma.
					tbActual.setText(String.format("%.2f", valorUnidad));
				}
				if ((dY > valorUnidad) || (dY < -valorUnidad))
				{
					if (dY > 0)
					{
						valorUnidad = dY;
					}
					else
					{
						valorUnidad = -dY;
					}
					tbActual.setText(String.format("%.2f", valorUnidad));
				}
				if ((dZ > valorUnidad) || (dZ < -valorUnidad))
				{
					if (dZ > 0)
					{
						valorUnidad = dZ;
					}
					else
					{
						valorUnidad = -dZ;
					}
					tbActual.setText(String.format("%.2f", valorUnidad));
				}
			}
		}
	}

	@Override
	protected void onStop()
	{
		mySensorManager.unregisterListener(this);
		super.onStop();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doHomeButton()
	{
		// getActionBar exists from Honeycomb on; older devices get no up arrow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
}
