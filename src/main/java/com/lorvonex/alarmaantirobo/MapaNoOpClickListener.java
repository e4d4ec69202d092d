/*
 * Dialog button with an empty handler. Clicking it only closes the dialog.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;

class MapaNoOpClickListener implements DialogInterface.OnClickListener {
    final Mapa mapa;

    MapaNoOpClickListener(Mapa mapa) {
        this.mapa = mapa;
    }

    @Override

    public void onClick(DialogInterface dialog, int which) {
    }
}
