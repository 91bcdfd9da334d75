/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks), written for this project
 * from its callers (PelrotixActivity, manage/UpdateAPP): an already completed result or failure;
 * completion listeners are called on the main thread.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
	private final TResult mResult;
	private final Exception mException;

	private Task(TResult result, Exception exception) {
		mResult = result;
		mException = exception;
	}

	/** A task that has completed unsuccessfully with the given exception. */
	public static <T> Task<T> failed(Exception exception) {
		return new Task<T>(null, exception);
	}

	public boolean isSuccessful() {
		return mException == null;
	}

	public TResult getResult() {
		if (mException != null) throw new IllegalStateException("Task failed", mException);
		return mResult;
	}

	public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Task.this);
			}
		});
		return this;
	}
}
