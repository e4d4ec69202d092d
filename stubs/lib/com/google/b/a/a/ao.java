package com.google.b.a.a;

import android.content.Context;

/**
 * Stand-in for the analytics library's entry point (not the real library): a(context) gives the
 * one instance, a(trackingId) a tracker for that id. Nothing is sent anywhere.
 */
public final class ao {

	private static ao instance;

	private ao() {
	}

	public static synchronized ao a(Context context) {
		if (instance == null) {
			instance = new ao();
		}
		return instance;
	}

	public bm a(String trackingId) {
		return new bm(trackingId);
	}
}
