package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in for Play services' client callbacks (not the real library): onConnected when the
 * client is ready, onDisconnected when it is disconnected, onConnectionFailed when it cannot connect.
 */
public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {

		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {

		void onConnectionFailed(ConnectionResult result);
	}
}
