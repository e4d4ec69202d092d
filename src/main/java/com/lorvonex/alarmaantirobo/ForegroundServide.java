package com.lorvonex.alarmaantirobo;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.util.List;

/**
 * Foreground service that watches the accelerometer and, on a large enough change between two
 * readings, plays the chosen sound at full volume and opens Alarma.
 */
public class ForegroundServide extends Service implements SensorEventListener
{

	

	private SensorManager sensorManager;
	private AudioManager audioManager;
	private Handler handler = new Handler (); //hilo principal
	
	/**
	 * The same Runnable is posted to the handler by triggerAlarm and checkForeground, so it runs
	 * on the main thread; this Thread object is never started.
	 */
	private Thread checkThread = new Thread(new ForegroundServiceRestartRunnable(this));
	
	private MediaPlayer mediaPlayer;

	private float lastX , lastY , lastZ;
	private float sensitivity; //sensibilidad del sensor

	/**
	 * Boxed Boolean stays null until onStartCommand sets it, so onSensorChanged must not run
	 * before then or unboxing throws.
	 */
	private Boolean triggered;

	private int soundIndex;



	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	
	@Override
	public void onDestroy()
	{
		
		// Stops the repeating foreground check; without it the posts keep reopening Alarma after
		// the service is gone.
		handler.removeCallbacks(checkThread);
		sensorManager.unregisterListener(this);
		if (mediaPlayer != null) mediaPlayer.release();
		Toast.makeText(this, R.string.desactivada, Toast.LENGTH_LONG).show();
		super.onDestroy();
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) 
	{

		float[] datos = event.values;
		float desfasex , desfasey , desfasez; //desfase

		// -1000 is the marker set in startSensing for "no reading yet"; the first event only
		// records a baseline and cannot trigger.
		if (lastX == -1000.0f){

			lastX = datos[0];
			lastY = datos[1];
			lastZ = datos[2];
		}
		else{

			// Only magnitudes are compared, so a sign flip with the same size (for example 3 to
			// -3) counts as no movement.
			if(lastX < 0) lastX *= -1;
			if(lastY < 0) lastY *= -1;
			if(lastZ < 0) lastZ *= -1;
			if(datos[0] < 0) datos[0] *= -1;
			if(datos[1] < 0) datos[1] *= -1;
			if(datos[2] < 0) datos[2] *= -1;

			desfasex = lastX - datos[0];
			desfasey = lastY -datos[1];
			desfasez = lastZ -datos[2];

			lastX = datos[0];
			lastY = datos[1];
			lastZ = datos[2];

			// Triggers when any axis changes by more than sensitivity in either direction; with
			// sensitivity 1, a reading going from 9.8 to 8.5 gives 1.3 and fires.
			if (desfasex > sensitivity || desfasey > sensitivity || desfasez > sensitivity)
			{
				if(!triggered) triggerAlarm();
			}

			else if(desfasex < -sensitivity || desfasey < -sensitivity || desfasez < -sensitivity)
			{
				if(!triggered) triggerAlarm();
			}
		}

		
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		/*Crear notificacion */
		
		showNotification();
		
		/*Iniciar gestores de sensores y audio*/
		
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		// intent is read without a null check; with START_REDELIVER_INTENT the system hands back
		// the last intent on restart.
		sensitivity = intent.getFloatExtra("sensibilidad", 1);
		soundIndex = intent.getIntExtra("sonido", 0);

		/**Forzar a saltar la triger cuando inicie el servicio/activarla*/
		triggered = false;
		
		/*Mostrar un toast avisando de que la alrma ha sido activada*/
		
		Toast.makeText(this, R.string.alarma_activada, Toast.LENGTH_LONG).show();
		
		// Runs on every start command, so each start releases the previous MediaPlayer, builds a
		// new one and registers the listener again.
		startSensing();
		
		return START_REDELIVER_INTENT;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate()
	{
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		
		super.onCreate();
	}
	
	/**
	 * Iniciar los sensores y el audio
	 * **/
	private void startSensing()
	{
		if (mediaPlayer != null) mediaPlayer.release();
		switch(soundIndex)
		{
		case 0:
			mediaPlayer = MediaPlayer.create(this, R.raw.alarm1);
			break;
		case 1:
			mediaPlayer = MediaPlayer.create(this, R.raw.alarm2);
			break;
		case 2:
			mediaPlayer = MediaPlayer.create(this, R.raw.alarm3);
			break;
		case 3:
			try
			{
				// For choice 3 a user-picked sound URI is read; if the create or seek throws, the
				// first built-in sound is used instead.
				String audioUri = getSharedPreferences("Opciones", MODE_PRIVATE).getString("musica", "");
				Uri audioString = Uri.parse(audioUri);
				mediaPlayer = MediaPlayer.create(this, audioString);
				mediaPlayer.setLooping(false);
				mediaPlayer.seekTo(0);
			}catch(Exception e)
			{
				mediaPlayer = MediaPlayer.create(this, R.raw.alarm1);
			}
			break;
		}

		/** Enlazar el SensorEventListener con el tipo de sensor que necesitemos
		 * SensorManager.SENSOR_DELAY_NORMAL --> El retardo entre sensores es de 200 m_s
		 * **/
		lastX = -1000.0f;
		lastY = -1000.0f;
		lastZ = -1000.0f;
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		
	}


	/**Disparar la alarma, abrir el lminal y mostrar el dialogo de desactivacion de la alarma
	 * **/
	private void triggerAlarm()
	{
		// Forces the music stream to its maximum before playing so the alarm can be heard even if
		// the user had lowered it.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_VIBRATE);
		audioManager.setSpeakerphoneOn(true);
		mediaPlayer.seekTo(0);
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
		Intent workdIntent= new Intent(this,Alarma.class);
		
		workdIntent.putExtra("sonar",true);
		workdIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(workdIntent);
		// Begins the 1.5 s loop that keeps Alarma in front.
		handler.postDelayed(checkThread,1500);
	    // Listener is removed once the alarm fires, so later movement cannot start it again while
	    // it sounds.
	    sensorManager.unregisterListener(this);

	}
	/**
	 * establea l maximo volumen de audio
	 */
	final void setMaxVolume()
	{
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_VIBRATE);
	}
	/**Comprobar si se encuentra al frente el dialogo, y abrirlo en caso de que no es así
	 * **/
	final void checkForeground()
	{
		handler.removeCallbacks(checkThread);
		ActivityManager mng = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		// Looks only at the top task; if its package is another app, Alarma is brought back to the
		// front.
		List<ActivityManager.RunningTaskInfo> taskInfo = mng.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		if (!componentInfo.getPackageName().toString().contentEquals(this.getPackageName().toString()))
		{
			Intent workdIntent= new Intent(this,Alarma.class);

			workdIntent.putExtra("sonar",true);
			workdIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			startActivity(workdIntent);
			// When Alarma had to be reopened, a second post at 1 s is added to the 500 ms one
			// below; the checks still pending are dropped first, so they cannot pile up.
			handler.postDelayed(checkThread,1000);

		}
		handler.postDelayed(checkThread, 500);//ejecute hilo
	}
	
	
	/**Mostrar Notificacion con dos botones
	 * Boton 1: Modificar valores desde el menu principal
	 * Boton 2: Detener la subrutina del servicio
	 * **/
	
	
	private void showNotification()
	{
		
		/**Mostrar submenu principal (esta dentro de un boton de la notificacion) */
		
		Intent resultIntent = new Intent(this, Alarma.class);
		resultIntent.putExtra("reiniciada", true);
		resultIntent.setAction("desactivar");
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Both PendingIntents use request code 0 and the same target class, but their data and
		// action differ, so the system keeps them as two separate intents.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);

		/** Detener servicio y salir de la activdad*/
		Intent deactIntent = new Intent(this, Alarma.class);
		deactIntent.setData(Uri.parse("sonar"));
		deactIntent.putExtra("desactivar", true);
		deactIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent deactPendingIntent = PendingIntent.getActivity(this, 0, deactIntent, 0);	

		Notification.Builder builder = new Notification.Builder(this);

		builder.setSmallIcon(R.drawable.noti_small)
		.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.noti))
		.setContentTitle(getResources().getString(R.string.app_name))
		.setContentText(getResources().getString(R.string.notificacion_mensaje))
		.setContentIntent(resultPendingIntent)
		.setTicker(getResources().getString(R.string.notificacion_ticker));

		builder.addAction(R.drawable.noti,	getResources().getString(R.string.notificacion_button_oper), resultPendingIntent) ;
		builder.addAction(R.drawable.ic_action_cancel,	getResources().getString(R.string.notificacion_button_desact), deactPendingIntent);

		// The id 463 is shared by startForeground and the notification; the same id lets a later
		// call replace the notification instead of adding a second one.
		startForeground(463, builder.build());
	}

}
