package com.google.android.gms.ads.mediation;

import com.google.ads.mediation.admob.AdMobAdapter;

/**
 * Stand-in for the ads library's mediation interstitial listener (not the real library), with the
 * callbacks that InterstitialAdListener hands on.
 */
public interface MediationInterstitialListener {

	void onAdLoaded(AdMobAdapter adapter);

	void onAdFailedToLoad(AdMobAdapter adapter, int errorCode);

	void onAdOpened(AdMobAdapter adapter);

	void onAdClosed(AdMobAdapter adapter);

	void onAdLeftApplication(AdMobAdapter adapter);
}
