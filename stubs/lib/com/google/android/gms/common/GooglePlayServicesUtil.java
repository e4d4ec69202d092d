package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' availability check (not the real library): it answers SUCCESS, since the stand-in location client works wherever the platform LocationManager does.
 */
public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS; the library can report missing or outdated services.
		return ConnectionResult.SUCCESS;
	}
}
