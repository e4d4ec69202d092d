package com.google.android.gms.ads;

/**
 * Stand-in for the ads library's AdSize (not the real library): g is the smart banner, as wide as
 * the screen and 50 dp high.
 */
public final class AdSize {

	public static final AdSize g = new AdSize(50);

	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
