package com.google.android.gms.ads;

/**
 * Stand-in for the ads library's AdSize (not the real library): the smart banner, as wide as
 * the screen and 50 dp high.
 */
public final class AdSize {

	/**
	 * Always 50 dp; the library picks 32, 50 or 90 dp by screen height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
