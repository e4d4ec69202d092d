/*
 * Logs an ad click that takes the user out of the app to the PIN-change screen's tracker, then
 * keeps the default ad handling.
 */
package com.lorvonex.alarmaantirobo;

class CambiarPinAdListener extends com.google.android.gms.ads.AdListener {
    final CambiarPin pin;

    CambiarPinAdListener(CambiarPin pin) {
        this.pin = pin;
    }

    @Override
    public void onAdLeftApplication() {
        pin.tracker.sendEvent("Anuncio", "Anuncio CambiarPin", "Anuncio Clicado", null);
        super.onAdLeftApplication();
    }
}
