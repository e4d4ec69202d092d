package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's bitmap descriptor factory (not the real library).
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
