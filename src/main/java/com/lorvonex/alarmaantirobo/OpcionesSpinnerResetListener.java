/*
 * Dialog button that moves the sound spinner back to the stored "alarma" index, which defaults to
 * 0. A stored value of 3 is shown as position 0.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;

class OpcionesSpinnerResetListener implements DialogInterface.OnClickListener {
    final Opciones opciones;

    OpcionesSpinnerResetListener(Opciones opciones) {
        this.opciones = opciones;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Example: a stored 2 selects position 2, while a stored 3 selects position 0.
        if (opciones.preferences.getInt("alarma", 0) != 3) {
            opciones.soundSpinner.setSelection(opciones.preferences.getInt("alarma", 0));
        } else {
            opciones.soundSpinner.setSelection(0);
        }
    }
}
