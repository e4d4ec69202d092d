package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for the analytics library's entry point (not the real library): getInstance gives the
 * one instance, getTracker a tracker for that id. Nothing is sent anywhere.
 */
public final class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
