/*
 * Dialog button with an empty handler. Clicking it just lets the dialog close, with no side
 * effect.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;

class OpcionesDismissListener implements DialogInterface.OnClickListener {
    final Opciones opciones;

    OpcionesDismissListener(Opciones opciones) {
        this.opciones = opciones;
    }

    public void onClick(DialogInterface dialog, int which) {
    } // Dismiss the dialog
}
