package com.google.android.gms.maps;

import com.google.android.gms.maps.model.i;

/**
 * Stand-in for the maps library's info window click listener (not the real library).
 */
public interface g {

	void c(i marker);
}
