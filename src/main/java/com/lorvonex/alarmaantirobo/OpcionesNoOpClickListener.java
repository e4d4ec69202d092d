/*
 * Dialog button with an empty handler. Clicking it only closes the dialog.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;

class OpcionesNoOpClickListener implements DialogInterface.OnClickListener {
    final Opciones opciones;

    OpcionesNoOpClickListener(Opciones opciones) {
        this.opciones = opciones;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
