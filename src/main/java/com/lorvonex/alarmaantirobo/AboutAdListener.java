/*
 * Reports an ad click that leaves the app from the About screen as an analytics event, then runs
 * the base listener.
 */
package com.lorvonex.alarmaantirobo;

class AboutAdListener extends com.google.android.gms.ads.AdListener
{
	final About aboutActivity;

	AboutAdListener(About about) {
		aboutActivity = about;
	}

	@Override
	public void onAdLeftApplication() {
		aboutActivity.tracker.sendEvent("Anuncio", "Anuncio About", "Anuncio Clicado", null);
		super.onAdLeftApplication();
	}

}
