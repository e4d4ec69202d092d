/*
 * Logs an ad click that takes the user out of the app to the PIN-entry screen's tracker, then
 * keeps the default ad handling.
 */
package com.lorvonex.alarmaantirobo;

class IntroducirPinAdListener extends com.google.android.gms.ads.AdListener {
    final IntroducirPIN pin;

    IntroducirPinAdListener(IntroducirPIN pin) {
        this.pin = pin;
    }

    @Override
    public void onAdLeftApplication() {
        pin.tracker.sendEvent("Anuncio", "Anuncio IntroducirPIN", "Anuncio Clicado", null);
        super.onAdLeftApplication();
    }
}
