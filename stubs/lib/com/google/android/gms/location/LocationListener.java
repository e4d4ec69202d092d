package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Play services' location listener (not the real library).
 */
public interface LocationListener {

	void onLocationChanged(Location location);
}
