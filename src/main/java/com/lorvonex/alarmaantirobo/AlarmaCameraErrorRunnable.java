/*
 * Shows a long camera-error toast and, 500 ms later, posts the alarm screen's idle task on its
 * main handler.
 */
package com.lorvonex.alarmaantirobo;

import android.widget.Toast;

class AlarmaCameraErrorRunnable implements Runnable {
    final Alarma alarma;

    AlarmaCameraErrorRunnable(Alarma alarma) {
        this.alarma = alarma;
    }

    @Override
    public void run() {
        Toast.makeText(alarma.getApplication(), R.string.camera_error, Toast.LENGTH_LONG).show();
        alarma.mainHandler.postDelayed(alarma.idleThread, 500);
    }
}
