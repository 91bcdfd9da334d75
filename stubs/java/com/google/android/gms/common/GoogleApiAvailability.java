/*
 * Stand-in for Google Play services' GoogleApiAvailability (com.google.android.gms.common), written
 * for this project from its callers (PelrotixActivity, manage/UpdateAPP). Play services are not
 * part of this host, so it answers as a device without them.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	private GoogleApiAvailability() {
	}

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SERVICE_MISSING;
	}
}
