package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's bitmap descriptor (not the real library): the drawable of a
 * marker's icon.
 */
public final class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
