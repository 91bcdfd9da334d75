/*
 * Stand-in for Google Play services' OnCompleteListener (com.google.android.gms.tasks), written for
 * this project from its callers (PelrotixActivity, manage/UpdateAPP).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
	void onComplete(Task<TResult> task);
}
