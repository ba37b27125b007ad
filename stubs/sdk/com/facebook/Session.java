// Stand-in for the Facebook SDK 3.x (com.facebook), not the real SDK.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static final String ACCOUNT_TYPE = "com.facebook.auth.login";
	private static final String PREFS = "com.facebook.standin";
	private static final String KEY_TOKEN = "access_token";

	private static Session mActiveSession;

	private final Context mContext;
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private SessionState mState;
	private String mAccessToken;

	private Session(Context context, SessionState state, String accessToken) {
		mContext = context.getApplicationContext();
		mState = state;
		mAccessToken = accessToken;
	}

	public static Session getActiveSession() {
		return mActiveSession;
	}

	/** The session of the token saved by an earlier sign-in, else a new one that is neither open nor closed. */
	static void loadActiveSession(Context context) {
		String token = prefs(context).getString(KEY_TOKEN, null);
		mActiveSession = new Session(context, token != null ? SessionState.OPENED : SessionState.CREATED, token);
	}

	/** What a tap on LoginButton does: opens the session for the device's Facebook account, or closes it when there is none. */
	public static void openActiveSession(Context context) {
		if (mActiveSession == null) {
			mActiveSession = new Session(context, SessionState.CREATED, null);
		}
		mActiveSession.open();
	}

	/**
	 * The outcome is decided at once from the device's accounts of that type, with no login
	 * screen, and the callbacks run before the call returns; the SDK instead runs a login flow and
	 * reports its result through onActivityResult.
	 */
	private void open() {
		Account[] accounts = AccountManager.get(mContext).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length > 0) {
			mState = SessionState.OPENED;
			mAccessToken = "fb:" + accounts[0].name;
			prefs(mContext).edit().putString(KEY_TOKEN, mAccessToken).apply();
		} else {
			mState = SessionState.CLOSED;
			mAccessToken = null;
			prefs(mContext).edit().remove(KEY_TOKEN).apply();
		}
		for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
			callback.call(this, mState, null);
		}
	}

	void addCallback(StatusCallback callback) {
		mCallbacks.add(callback);
	}

	void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public boolean isOpened() {
		return mState.isOpened();
	}

	public boolean isClosed() {
		return mState.isClosed();
	}

	public SessionState getState() {
		return mState;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void closeAndClearTokenInformation() {
		mState = SessionState.CLOSED;
		mAccessToken = null;
		prefs(mContext).edit().remove(KEY_TOKEN).apply();
	}
}
