/*
 * While the update has not been skipped, or an alarm is triggered or active, this posts
 * updateCheckThread to run again in 500 ms. Once the update is skipped and no alarm is running, it
 * shows the recommendation dialog, unless the screen is stopped.
 */
package com.lorvonex.alarmaantirobo;

import android.os.Handler;

class AlarmaMonitorRunnable implements Runnable {
    final Alarma alarma;

    AlarmaMonitorRunnable(Alarma alarma) {
        this.alarma = alarma;
    }

    @Override
    public void run() {
        if (!alarma.updateSkipped || alarma.alarmTriggered || alarma.alarmActive) {
            // new Handler() binds to the looper of the calling thread, so this must run on a
            // thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(alarma.updateCheckThread, 500);
        } else {
            if (!alarma.stopped) {
                alarma.showRecommendationDialog();
            }
        }
    }
}
