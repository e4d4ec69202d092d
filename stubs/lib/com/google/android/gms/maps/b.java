package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the maps library's camera update factory (not the real library): a(target, zoom).
 */
public final class b {

	private b() {
	}

	public static a a(LatLng target, float zoom) {
		return new a(target, zoom);
	}
}
