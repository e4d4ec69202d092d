/*
 * Dialog button that starts buying the "color_y_sonido" product through the options screen's
 * buyProduct.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;

class OpcionesColorSoundListener implements DialogInterface.OnClickListener {
    final Opciones opciones;

    OpcionesColorSoundListener(Opciones opciones) {
        this.opciones = opciones;
    }

    public void onClick(DialogInterface dialog, int which) {
        opciones.buyProduct("color_y_sonido");
    }
}
