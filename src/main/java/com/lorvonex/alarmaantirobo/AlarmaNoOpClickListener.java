/*
 * Dialog button with an empty handler. Clicking it only lets the dialog close, with no other
 * effect.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;

class AlarmaNoOpClickListener implements DialogInterface.OnClickListener {
    final Alarma alarma;

    AlarmaNoOpClickListener(Alarma alarma) {
        this.alarma = alarma;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
