package com.google.b.a.a;

import android.util.Log;

/**
 * Stand-in for the analytics library's tracker (not the real library): a(...) is an event hit and
 * c(screen) a screen view; each hit goes to the log instead of the analytics server.
 */
public final class bm {

	private final String trackingId;

	bm(String trackingId) {
		this.trackingId = trackingId;
	}

	public void a(String category, String action, String label, Long value) {
		Log.i("Analytics", trackingId + " event " + category + " / " + action + " / " + label);
	}

	public void c(String screen) {
		Log.i("Analytics", trackingId + " screen " + screen);
	}
}
