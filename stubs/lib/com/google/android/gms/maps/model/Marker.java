package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's marker (not the real library): its position and icon are kept
 * for a test to read.
 */
public final class Marker {

	private final String title, snippet;
	public final LatLng position;
	public final BitmapDescriptor icon;

	public Marker(MarkerOptions options) {
		title = options.title;
		snippet = options.snippet;
		position = options.position;
		icon = options.icon;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
