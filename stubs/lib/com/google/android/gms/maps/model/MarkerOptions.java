package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's MarkerOptions (not the real library).
 */
public final class MarkerOptions {

	String title, snippet;
	BitmapDescriptor icon;
	LatLng position;

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}
}
