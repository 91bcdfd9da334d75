/*
 * Stand-in for Google Play services' SafetyNetApi (com.google.android.gms.safetynet), written for
 * this project from its callers (PelrotixActivity, manage/UpdateAPP): the response type they read.
 */
package com.google.android.gms.safetynet;

public interface SafetyNetApi {
	class VerifyAppsUserResponse {
		private final boolean mVerifyAppsEnabled;

		VerifyAppsUserResponse(boolean verifyAppsEnabled) {
			mVerifyAppsEnabled = verifyAppsEnabled;
		}

		public boolean isVerifyAppsEnabled() {
			return mVerifyAppsEnabled;
		}
	}
}
