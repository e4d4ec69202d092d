/*
 * Logs an ad click that takes the user out of the app to the map screen's tracker, then keeps the
 * default ad handling.
 */
package com.lorvonex.alarmaantirobo;

class MapaAdListener extends com.google.android.gms.ads.AdListener {
    final Mapa mapa;

    MapaAdListener(Mapa mapa) {
        this.mapa = mapa;
    }

    @Override
    public void onAdLeftApplication() {
        mapa.tracker.sendEvent("Anuncio", "Anuncio Mapa", "Anuncio Clicado", null);
        super.onAdLeftApplication();
    }
}
