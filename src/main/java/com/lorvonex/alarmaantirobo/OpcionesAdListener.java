/*
 * Logs an ad click that takes the user out of the app to the options screen's tracker, then keeps
 * the default ad handling.
 */
package com.lorvonex.alarmaantirobo;

class OpcionesAdListener extends com.google.android.gms.ads.AdListener {
    final Opciones opciones;

    OpcionesAdListener(Opciones opciones) {
        this.opciones = opciones;
    }

    @Override
    public void onAdLeftApplication() {
        opciones.tracker.sendEvent("Anuncio", "Anuncio Opciones", "Anuncio Clicado", null);
        super.onAdLeftApplication();
    }
}
