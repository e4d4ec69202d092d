package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's MarkerOptions (not the real library): a(title), b(snippet),
 * a(icon) and a(position).
 */
public final class MarkerOptions {

	String title, snippet;
	a icon;
	LatLng position;

	public MarkerOptions a(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions b(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions a(a icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions a(LatLng position) {
		this.position = position;
		return this;
	}
}
