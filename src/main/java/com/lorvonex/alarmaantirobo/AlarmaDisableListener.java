/*
 * Dialog button that turns detection off and then switches the alarm service off through
 * toggleAlarmService(false).
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;

class AlarmaDisableListener implements DialogInterface.OnClickListener {
    final Alarma alarma;

    AlarmaDisableListener(Alarma alarma) {
        this.alarma = alarma;
    }

    public void onClick(DialogInterface dialog, int which) {
        alarma.detectionEnabled = false;
        alarma.toggleAlarmService(false);
    }

}
