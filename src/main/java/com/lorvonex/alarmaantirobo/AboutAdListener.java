package com.lorvonex.alarmaantirobo;

class AboutAdListener extends com.google.android.gms.ads.AdListener
{
	final About aboutActivity;

	AboutAdListener(About about) {
		aboutActivity = about;
	}

	@Override
	public void a() {
		aboutActivity.tracker.sendEvent("Anuncio", "Anuncio About", "Anuncio Clicado", null);
		super.a();
	}

}
