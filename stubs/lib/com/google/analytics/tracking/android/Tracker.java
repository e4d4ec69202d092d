package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for the analytics library's tracker (not the real library): each hit goes to the log
 * instead of the analytics server.
 */
public final class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		// value is dropped; the library sends it with the event.
		Log.i("Analytics", trackingId + " event " + category + " / " + action + " / " + label);
	}

	public void sendView(String screen) {
		Log.i("Analytics", trackingId + " screen " + screen);
	}
}
