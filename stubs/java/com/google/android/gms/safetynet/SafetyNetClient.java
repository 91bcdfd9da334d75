/*
 * Stand-in for Google Play services' SafetyNetClient (com.google.android.gms.safetynet), written
 * for this project from its callers (PelrotixActivity, manage/UpdateAPP). The attestation service
 * lives in Play services, which this host lacks, so every request fails as it does on a device
 * without them.
 */
package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;

public class SafetyNetClient {
	public Task<SafetyNetApi.VerifyAppsUserResponse> isVerifyAppsEnabled() {
		return Task.failed(new IllegalStateException("Google Play services are missing (ConnectionResult.SERVICE_MISSING)"));
	}
}
