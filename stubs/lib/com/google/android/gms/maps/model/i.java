package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's marker (not the real library): a() is its title, b() its snippet;
 * its position and icon are kept for a test to read.
 */
public final class i {

	private final String title, snippet;
	public final LatLng position;
	public final a icon;

	public i(MarkerOptions options) {
		title = options.title;
		snippet = options.snippet;
		position = options.position;
		icon = options.icon;
	}

	public String a() {
		return title;
	}

	public String b() {
		return snippet;
	}
}
