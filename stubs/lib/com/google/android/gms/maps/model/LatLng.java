package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's LatLng (not the real library): a latitude and a longitude.
 */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
