package com.google.android.gms.ads;

/**
 * Stand-in for the ads library's AdListener (not the real library): the banner callbacks as the
 * app's listeners override them. a() is the ad being opened (clicked), b() closed, c() left the
 * app, d() loaded; onAdFailedToLoad(int) takes the error code. Every callback does nothing here.
 */
public abstract class AdListener {

	public void a() {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
