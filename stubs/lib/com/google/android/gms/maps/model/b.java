package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's bitmap descriptor factory (not the real library): a(resourceId).
 */
public final class b {

	private b() {
	}

	public static a a(int resourceId) {
		return new a(resourceId);
	}
}
