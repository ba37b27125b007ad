// Stand-in for Google Play services (com.google.android.gms), not the real SDK.
package com.google.android.gms.common.api;

/** Holds a result that is already there, so the callback hears it at once. */
public class PendingResult<R> {

	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(mResult);
	}
}
