package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest (not the real library): a() creates one; a(int) sets
 * the priority (100 high accuracy, 102 balanced), a(long) the interval in ms, a(float) the smallest
 * displacement in metres; b(long), the fastest interval, has no platform counterpart and is kept
 * nowhere.
 */
public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	int priority = 102;
	long interval = 3600000L;
	float smallestDisplacement;

	private LocationRequest() {
	}

	public static LocationRequest a() {
		return new LocationRequest();
	}

	public LocationRequest a(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest a(long interval) {
		this.interval = interval;
		return this;
	}

	public LocationRequest b(long fastestInterval) {
		return this;
	}

	public LocationRequest a(float smallestDisplacement) {
		this.smallestDisplacement = smallestDisplacement;
		return this;
	}
}
