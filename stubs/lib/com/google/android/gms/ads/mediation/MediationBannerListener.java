package com.google.android.gms.ads.mediation;

import com.google.ads.mediation.admob.AdMobAdapter;

/**
 * Stand-in for the ads library's mediation banner listener (not the real library), with the
 * callbacks that BannerAdListener hands on.
 */
public interface MediationBannerListener {

	void onAdLoaded(AdMobAdapter adapter);

	void onAdFailedToLoad(AdMobAdapter adapter, int errorCode);

	void onAdOpened(AdMobAdapter adapter);

	void onAdClosed(AdMobAdapter adapter);

	void onAdLeftApplication(AdMobAdapter adapter);

	void onAdClicked(AdMobAdapter adapter);
}
