/*
 * Dialog button that only sets updateSkipped on the alarm screen. Unlike the save-preferences
 * button, it writes nothing to storage.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;

class AlarmaUpdateLaterListener implements DialogInterface.OnClickListener {
    final Alarma alarma;

    AlarmaUpdateLaterListener(Alarma alarma) {
        this.alarma = alarma;
    }

    public void onClick(DialogInterface dialog, int id) {
        alarma.updateSkipped = true;
    }
}
