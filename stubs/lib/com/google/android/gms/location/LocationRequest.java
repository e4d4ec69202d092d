package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest (not the real library): the interval is in ms and
 * the smallest displacement in metres; the fastest interval has no platform counterpart and is kept
 * nowhere.
 */
public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	int priority = PRIORITY_BALANCED_POWER_ACCURACY;
	long interval = 3600000L;
	float smallestDisplacement;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	/**
	 * Ignored here; the library uses it to cap how often updates arrive.
	 */
	public LocationRequest setFastestInterval(long fastestInterval) {
		return this;
	}

	public LocationRequest setSmallestDisplacement(float smallestDisplacement) {
		this.smallestDisplacement = smallestDisplacement;
		return this;
	}
}
