/*
 * Entry screen that either signs the user in again without asking or shows the sign-in, register
 * and sign-in-later choices. On a fresh start, signInSilently picks a path by the saved login
 * type: stored shop credentials, an open Facebook session, or a Google connection begun in
 * onStart. Each path reports back through onSuccess, which opens EventsActivity and finishes, or
 * through onFailure, which falls back to the choices. The Facebook and Google helpers are held
 * only during that attempt, and each lifecycle callback forwards only to a helper that is
 * non-null. The choices row and the login or register fragment share the screen, and the fragment
 * back stack decides whether the choices are visible.
 */
package com.meldalin.main.walkthrough;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.Session;
import com.meldalin.data.UserData;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.R;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.RateMeldalinApp;
import com.meldalin.utils.Utils;

/**
 * Launcher. Signs in again silently with the saved login; without one (or when that fails) offers
 * sign in, register and sign in later.
 */
public class WelcomeScreenActivity extends AppCompatActivity implements LoggingListener, View.OnClickListener {

	private static final String TAG = WelcomeScreenActivity.class.getSimpleName();

	private LinearLayout mLlChoices;
	private ProgressBar mPbLoading;
	// set only while a silent sign-in through Facebook / Google runs
	private Login_Fb mLoginFb;
	private Login_Google mLoginGoogle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		mLlChoices = (LinearLayout) findViewById(R.id.ll_welcome_choices);
		mPbLoading = (ProgressBar) findViewById(R.id.pb_welcome_loading);
		findViewById(R.id.btn_welcome_signin).setOnClickListener(this);
		findViewById(R.id.btn_welcome_register).setOnClickListener(this);
		findViewById(R.id.btn_welcome_signin_later).setOnClickListener(this);

		// the choices hide while Fragment_Login / Fragment_Register is shown
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// An empty back stack (after Back from a form) brings the choices back, and
				// pushing a form hides them.
				mLlChoices.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});

		// Only a fresh start signs in silently, so signInSilently always receives null here; a
		// recreated activity goes straight to the choices.
		if (savedInstanceState == null) {
			signInSilently(savedInstanceState);
		} else {
			showChoices();
		}
	}

	private void signInSilently(Bundle savedInstanceState) {
		int loginType = new UserData(this).getLoginType();
		FLog.d(TAG, "saved login type :: " + loginType);

		switch (loginType) {
		case Constants.LoggedIn_With.MELDALIN:
			String email = Utils.getMeldalinSharedPref(this, Constants.MELDALIN_EMAIL);
			String password = Utils.getMeldalinSharedPref(this, Constants.MELDALIN_PSSWD);
			// Both stored values are needed. If either is missing, no request is made and the user
			// must choose.
			if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
				showChoices();
			} else {
				showLoading();
				// This activity is the listener, so the result arrives in onSuccess or onFailure.
				new Login_Meldalin(this, this).doLogin(email, password);
			}
			break;

		case Constants.LoggedIn_With.FB:
			mLoginFb = new Login_Fb(this, this);
			mLoginFb.onCreate(savedInstanceState);
			Session session = Session.getActiveSession();
			// only an open session signs in (from onResume, through Login_Fb)
			if (session != null && session.isOpened()) {
				showLoading();
			} else {
				// showChoices also releases the Facebook helper created just above.
				showChoices();
			}
			break;

		case Constants.LoggedIn_With.GOOGLE:
			// connects in onStart; a chosen account signs in, else onFailure
			showLoading();
			mLoginGoogle = new Login_Google(this, this, Login_Google.GOOGLE_LOGIN);
			mLoginGoogle.onCreate();
			break;

		// Any other saved type shows the choices.
		default:
			showChoices();
			break;
		}
	}

	private void showLoading() {
		mLlChoices.setVisibility(View.GONE);
		mPbLoading.setVisibility(View.VISIBLE);
	}

	private void showChoices() {
		// The helpers are released and set to null, so the lifecycle forwarders below skip them
		// from then on.
		if (mLoginFb != null) {
			mLoginFb.onPause();
			mLoginFb.onDestroy();
			mLoginFb = null;
		}
		if (mLoginGoogle != null) {
			mLoginGoogle.onStop();
			mLoginGoogle = null;
		}
		mPbLoading.setVisibility(View.GONE);
		// Visibility follows the back stack, as in the listener, so a form that is already shown
		// is not covered by the choices.
		mLlChoices.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onSuccess() {
		startActivity(new Intent(this, EventsActivity.class));
		// finish removes the welcome screen, so Back from the events screen does not return here.
		finish();
	}

	@Override
	public void onFailure(int err_code) {
		FLog.d(TAG, "silent sign-in failed :: " + err_code);
		showChoices();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_welcome_signin:
			showFragment(new Fragment_Login());
			break;

		case R.id.btn_welcome_register:
			showFragment(new Fragment_Register());
			break;

		case R.id.btn_welcome_signin_later:
			UserData userData = new UserData(this);
			// The choice is stored on a UserData and set on the application before the events
			// screen opens.
			userData.setLoginType(Constants.LoggedIn_With.SIGN_IN_LATER);
			((MeldalinApplication) getApplication()).setUserData(userData);
			Utils.sendLocalyticsData_Login(this, Constants.LoggedIn_With.SIGN_IN_LATER);
			startActivity(new Intent(this, EventsActivity.class));
			finish();
			break;

		default:
			break;
		}
	}

	private void showFragment(Fragment fragment) {
		// The new back stack entry fires the listener set in onCreate, which hides the choices
		// until Back.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_walkthrough, fragment).addToBackStack(null).commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		RateMeldalinApp.onStart(this);
		if (mLoginGoogle != null) {
			mLoginGoogle.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mLoginFb != null) {
			mLoginFb.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mLoginFb != null) {
			mLoginFb.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mLoginGoogle != null) {
			mLoginGoogle.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLoginFb != null) {
			mLoginFb.onDestroy();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mLoginFb != null) {
			mLoginFb.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook and Google start their screens for result on this activity
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_walkthrough);
		if (fragment != null) {
			// The fragment's base class passes the result on to its Facebook and Google helpers.
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
