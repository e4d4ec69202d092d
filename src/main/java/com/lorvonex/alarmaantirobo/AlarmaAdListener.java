/*
 * Logs an ad click that takes the user out of the app to the alarm screen's tracker, then keeps
 * the default ad handling.
 */
package com.lorvonex.alarmaantirobo;

class AlarmaAdListener extends com.google.android.gms.ads.AdListener {
    final Alarma alarma;

    AlarmaAdListener(Alarma alarma) {
        this.alarma = alarma;
    }

    @Override
    public void onAdLeftApplication() {
        alarma.tracker.sendEvent("Anuncio", "Anuncio Alarma", "Anuncio Clicado", null);
        super.onAdLeftApplication();
    }
}
