package com.google.android.gms.ads;

/**
 * Stand-in for the ads library's AdListener (not the real library): the banner callbacks as the
 * app's listeners override them. Every callback does nothing here.
 */
public abstract class AdListener {

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
