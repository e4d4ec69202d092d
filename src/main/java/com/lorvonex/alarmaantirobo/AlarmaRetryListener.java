/*
 * Dialog button that starts the activation sequence again by calling startActivation on the alarm
 * screen.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;

class AlarmaRetryListener implements DialogInterface.OnClickListener {
    final Alarma alarma;

    AlarmaRetryListener(Alarma alarma) {
        this.alarma = alarma;
    }

    public void onClick(DialogInterface dialog, int which) {
        alarma.startActivation();
    }
}
