package com.google.b.a.a;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics library's automatic activity tracker (not the real library):
 * a(activity) and b(activity) mark an activity's start and stop in the log.
 */
public final class n {

	private static final n instance = new n();

	private n() {
	}

	public static n a() {
		return instance;
	}

	public void a(Activity activity) {
		Log.i("Analytics", "start " + activity.getClass().getSimpleName());
	}

	public void b(Activity activity) {
		Log.i("Analytics", "stop " + activity.getClass().getSimpleName());
	}
}
