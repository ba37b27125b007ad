/*
 * Base class for the login and register fragments. onCreate builds one Facebook and one Google
 * helper on the host activity. Each lifecycle callback forwards to the helper that takes it:
 * Facebook on resume, pause, destroy and state saving, Google on start and stop, and both on
 * activity results. Subclasses choose the Google mode through getGoogleType, which is read during
 * onCreate, and report form errors through showErrorDialog, which maps a code to a message.
 */
package com.meldalin.main.walkthrough;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meldalin.main.ErrorDialog;
import com.meldalin.main.R;

/**
 * What the sign-in and register forms share: the Facebook and Google sign-ins with their lifecycle,
 * and the form's error dialog.
 */
abstract class Fragment_Walkthrough extends Fragment {

	// showErrorDialog codes
	static final int ERR_NO_NETWORK = 0;
	/**
	 * Each code is an index into ERR_MSGS, so the two lists must stay in the same order;
	 * ERR_GENDER (6) maps to the last message.
	 */
	static final int ERR_EMAIL_EMPTY = 1;
	static final int ERR_EMAIL_INVALID = 2;
	static final int ERR_PASSWORD_EMPTY = 3;
	static final int ERR_NAME_EMPTY = 4;
	static final int ERR_MOBILE_EMPTY = 5;
	static final int ERR_GENDER = 6;

	// messages by code
	private static final int[] ERR_MSGS = { R.string.wt_err_msg_nonetwork, R.string.wt_err_msg_email_empty,
			R.string.wt_err_msg_email_invalid, R.string.wt_err_msg_password_empty, R.string.wt_err_msg_name_empty,
			R.string.wt_err_msg_mobile_empty, R.string.wt_err_msg_gender };

	protected Login_Fb mLoginFb;
	protected Login_Google mLoginGoogle;

	/**
	 * Login_Google.GOOGLE_LOGIN or GOOGLE_REGISTER.
	 */
	protected abstract int getGoogleType();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoginFb = new Login_Fb(getActivity(), null);
		mLoginFb.onCreate(savedInstanceState);
		// getGoogleType is called here, before the subclass's onCreateView has run, so it can only
		// return a constant.
		mLoginGoogle = new Login_Google(getActivity(), null, getGoogleType());
		mLoginGoogle.onCreate();
	}

	public void showErrorDialog(int errorCode) {
		Activity activity = getActivity();
		// Nothing is shown once the fragment is detached, while the activity is finishing, or for
		// a code outside 0 to 6.
		if (activity == null || activity.isFinishing() || errorCode < 0 || errorCode >= ERR_MSGS.length) {
			return;
		}
		// Only the no-network code has its own header; codes 1 to 6 share the invalid-input
		// header.
		int headerId = errorCode == ERR_NO_NETWORK ? R.string.wt_err_header_nonetwork : R.string.wt_err_header_invalid;
		new ErrorDialog(activity, getResources().getString(headerId), getResources().getString(ERR_MSGS[errorCode]), null).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		mLoginGoogle.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		mLoginFb.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mLoginFb.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		mLoginGoogle.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLoginFb.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mLoginFb.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// WelcomeScreenActivity passes its results on to this fragment, and both helpers receive
		// each result in turn.
		mLoginFb.onActivityResult(requestCode, resultCode, data);
		mLoginGoogle.onActivityResult(requestCode, resultCode, data);
	}
}
