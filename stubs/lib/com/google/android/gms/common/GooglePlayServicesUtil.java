package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' availability check (not the real library): a(context) answers
 * SUCCESS, since the stand-in location client works wherever the platform LocationManager does.
 */
public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int a(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
