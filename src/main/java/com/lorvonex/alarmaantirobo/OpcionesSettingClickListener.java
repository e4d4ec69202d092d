/*
 * Dialog button that passes the setting given at construction, unchanged, to buyProduct.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;

class OpcionesSettingClickListener implements DialogInterface.OnClickListener {
    final Opciones opciones;
    private final String setting;

    OpcionesSettingClickListener(Opciones opciones, String setting) {
        this.opciones = opciones;
        this.setting = setting;
    }

    public void onClick(DialogInterface dialog, int which) {
        opciones.buyProduct(setting);
    }
}
