package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult (not the real library): SUCCESS is the availability
 * answer; the stand-in client never fails to connect, so no result is ever made.
 */
public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
