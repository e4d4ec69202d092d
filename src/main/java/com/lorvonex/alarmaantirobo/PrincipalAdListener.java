package com.lorvonex.alarmaantirobo;

class PrincipalAdListener extends com.google.android.gms.ads.a_2 {
    final Principal principal;

    PrincipalAdListener(Principal principal) {
        this.principal = principal;
    }

    @Override
    public void a() {
        principal.tracker.a("Anuncio", "Anuncio Slpash", "Anuncio Clicado", null);
        super.a();
    }
}
