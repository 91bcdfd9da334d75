/*
 * Stand-in for Google Play services' SafetyNet entry point (com.google.android.gms.safetynet),
 * written for this project from its callers (PelrotixActivity, manage/UpdateAPP).
 */
package com.google.android.gms.safetynet;

import android.content.Context;

public final class SafetyNet {
	private SafetyNet() {
	}

	public static SafetyNetClient getClient(Context context) {
		return new SafetyNetClient();
	}
}
