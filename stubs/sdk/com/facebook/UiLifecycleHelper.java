// Stand-in for the Facebook SDK 3.x (com.facebook), not the real SDK.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Activity mActivity;
	private final Session.StatusCallback mCallback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session.loadActiveSession(mActivity);
	}

	/** The callback hears the active session's changes while the activity is resumed. */
	public void onResume() {
		Session.getActiveSession().addCallback(mCallback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
		Session.getActiveSession().removeCallback(mCallback);
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
