package com.google.android.gms.ads;

/**
 * Stand-in for the ads library's AdRequest (not the real library): a request carries nothing,
 * since no ad server is asked.
 */
public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
