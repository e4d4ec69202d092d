/*
 * Logs an ad click that takes the user out of the app to the main screen's tracker, then keeps the
 * default ad handling.
 */
package com.lorvonex.alarmaantirobo;

class PrincipalAdListener extends com.google.android.gms.ads.AdListener {
    final Principal principal;

    PrincipalAdListener(Principal principal) {
        this.principal = principal;
    }

    @Override
    public void onAdLeftApplication() {
        principal.tracker.sendEvent("Anuncio", "Anuncio Slpash", "Anuncio Clicado", null);
        super.onAdLeftApplication();
    }
}
