package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps library's map (not the real library; nothing is rendered): it keeps what
 * the app gives it, in public fields that a test can read. b() clears the markers, a(options) adds
 * one, a(update, ms, callback) moves the camera at once, a(type) and c() set and give the map type
 * (1 normal, 2 satellite, 3 terrain, 4 hybrid), a(g) keeps the info window click listener and a(h)
 * the info window adapter.
 */
public final class c {

	/** Called when a camera move ends. */
	public interface CancelableCallback {

		void onFinish();
	}

	public final List<i> markers = new ArrayList<i>();
	public int mapType = 1;
	public LatLng cameraTarget;
	public float cameraZoom;
	public g infoWindowClickListener;
	public h infoWindowAdapter;

	c() {
	}

	public void b() {
		markers.clear();
	}

	public i a(MarkerOptions options) {
		i marker = new i(options);
		markers.add(marker);
		return marker;
	}

	public void a(a update, int durationMs, CancelableCallback callback) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
		if (callback != null) {
			callback.onFinish();
		}
	}

	public void a(int type) {
		mapType = type;
	}

	public int c() {
		return mapType;
	}

	public void a(g listener) {
		infoWindowClickListener = listener;
	}

	public void a(h adapter) {
		infoWindowAdapter = adapter;
	}
}
