// Stand-in for Google Play services (com.google.android.gms), not the real SDK.
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/** Stands for Play services' own sign-in screen: Android's account chooser picks the Google account to sign in with. */
public class AccountPickerActivity extends Activity {

	private static final int REQUEST_CHOOSE_ACCOUNT = 1;
	private static final String PREFS = "com.google.android.gms.standin";
	private static final String KEY_ACCOUNT_NAME = "account_name";

	public static String getSignedInAccount(Context context) {
		return prefs(context).getString(KEY_ACCOUNT_NAME, null);
	}

	/** null forgets the account. */
	public static void setSignedInAccount(Context context, String accountName) {
		prefs(context).edit().putString(KEY_ACCOUNT_NAME, accountName).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			// Only Android's account chooser runs here; Play services' own resolution can also ask
			// the user to grant the requested scopes.
			startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" },
					false, null, null, null, null), REQUEST_CHOOSE_ACCOUNT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String accountName = null;
		if (resultCode == RESULT_OK && data != null) {
			accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		}
		if (accountName != null) {
			setSignedInAccount(this, accountName);
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
