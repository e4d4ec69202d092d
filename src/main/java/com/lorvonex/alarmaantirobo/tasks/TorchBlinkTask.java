/*
 * Blinks the camera flash as a torch for as long as the alarm stays triggered. The constructor
 * turns the torch on and starts the preview on the caller's thread. The background loop then
 * requests on or off every 500 ms through publishProgress, so the flash parameters change only on
 * the UI thread. When isAlarmTriggered turns false, the flash is switched off and the camera is
 * handed back through releaseCamera.
 */
package com.lorvonex.alarmaantirobo.tasks;

import android.hardware.Camera;
import android.os.AsyncTask;

import com.lorvonex.alarmaantirobo.Alarma;

public class TorchBlinkTask extends AsyncTask<Void, Boolean, Void> {

    private int blinkState;
    private Alarma alarm;
    private Camera.Parameters parameters;
    private Camera camera;

    public TorchBlinkTask(Camera camera, Alarma alarm) {
        this.alarm = alarm;
        this.camera = camera;
        parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        camera.startPreview();
    }

    protected Void blink(Void... unused) {
        try {
            while (alarm.isAlarmTriggered()) {
                // blinkState starts at 0, so the first request is on, then off, then on again.
                // With 500 ms per state this gives one full blink per second.
                if (blinkState == 0) {
                    publishProgress(true);
                    blinkState++;
                } else {
                    publishProgress(false);
                    blinkState = 0;
                }
                Thread.sleep(500);
            }
        } catch (Exception e) {
        }
        return null;
    }

    protected void finishBlink(Void result) {
        // This also runs when the loop ends through a caught exception, such as an interrupted
        // sleep.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);

        // The camera is handed back only after the flash has been turned off.
        alarm.releaseCamera(camera);

        super.onPostExecute(result);
    }

    protected void setTorch(Boolean... turnOn) {
        if (turnOn[0]) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        } else {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
        super.onProgressUpdate(turnOn);
    }

    @Override
    protected Void doInBackground(Void... unused) {
        return blink(unused);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishBlink(result);
    }

    @Override
    protected void onProgressUpdate(Boolean... turnOn) {
        setTorch(turnOn);
    }

}
