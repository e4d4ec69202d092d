package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.i;

/**
 * Stand-in for the maps library's info window adapter (not the real library): a(marker) gives the
 * whole window, or null to let b(marker) give only its contents.
 */
public interface h {

	View a(i marker);

	View b(i marker);
}
