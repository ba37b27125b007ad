// Stand-in for Google Play services (com.google.android.gms), not the real SDK.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.AccountPickerActivity;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;
	private final boolean mHasResolution;

	public ConnectionResult(int errorCode, boolean hasResolution) {
		mErrorCode = errorCode;
		mHasResolution = hasResolution;
	}

	public boolean hasResolution() {
		return mHasResolution;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	/** Starts the sign-in screen for result. The throws clause is there because callers catch it. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startActivityForResult(new Intent(activity, AccountPickerActivity.class), requestCode);
	}
}
