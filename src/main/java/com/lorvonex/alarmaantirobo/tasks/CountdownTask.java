/*
 * Runs an arming countdown of progress[0] seconds, showing each elapsed second in a progress
 * dialog while the toggle button is disabled. onPreExecute sets the alarm's detection flag, and
 * the background loop checks that flag every second, so clearing it elsewhere ends the count
 * early. At the end, a flag that is still set arms the alarm: next number, Wi-Fi, then the
 * service. A cleared flag resets the toggle instead.
 */
package com.lorvonex.alarmaantirobo.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ToggleButton;

import com.lorvonex.alarmaantirobo.Alarma;

public class CountdownTask extends AsyncTask<Integer, Integer, Void> {

    private ProgressDialog progressDialog;
    private int elapsed;
    private Alarma alarm;
    private ToggleButton toggleButton;

    public CountdownTask(ProgressDialog progressDialog, Alarma alarm, ToggleButton tb) {
        this.progressDialog = progressDialog;
        this.alarm = alarm;
        this.toggleButton = tb;
        this.elapsed = 0;
    }

    protected Void countdown(Integer... progress) {
        try {
            // An argument of 10 gives ten one-second sleeps and publishes 1 through 10. A missing
            // argument throws; the exception is caught, and the countdown is treated as finished.
            while(alarm.isDetectionEnabled() && this.elapsed < progress[0]){
                Thread.sleep(1000);
                this.elapsed++;
                publishProgress(this.elapsed);
            }
        } catch (Exception e) {}
        return null;
    }

    protected void finishCountdown(Void result) {
        super.onPostExecute(result);
        this.progressDialog.hide();
        if(alarm.isDetectionEnabled()) {
            alarm.computeNextNumber();
            alarm.enableWifi();
            alarm.toggleAlarmService(true);
        }else{
            alarm.resetToggle();
        }
        this.toggleButton.setEnabled(true);
        // The flag is cleared on both branches, so it is set only while a countdown is running.
        alarm.setDetectionEnabled(false);
    }

    protected void updateProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        this.progressDialog.setProgress(progress[0]);
    }

    @Override
    protected Void doInBackground(Integer... progress) {
        return countdown(progress);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishCountdown(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.toggleButton.setEnabled(false);
        alarm.setDetectionEnabled(true);
        this.progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        updateProgress(progress);
    }

}
