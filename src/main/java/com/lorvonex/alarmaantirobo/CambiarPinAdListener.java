package com.lorvonex.alarmaantirobo;

class CambiarPinAdListener extends com.google.android.gms.ads.AdListener {
    final CambiarPin pin;

    CambiarPinAdListener(CambiarPin pin) {
        this.pin = pin;
    }

    @Override
    public void a() {
        pin.tracker.sendEvent("Anuncio", "Anuncio CambiarPin", "Anuncio Clicado", null);
        super.a();
    }
}
