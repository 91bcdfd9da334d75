/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), written for
 * this project from its callers (PelrotixActivity, manage/UpdateAPP). Only the result codes used.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
