package com.meldalin.main.walkthrough;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.android.gms.common.api.AccountPickerActivity;
import com.meldalin.TestSupport;
import com.meldalin.main.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps the sign-in, register and drawer tests share. */
public final class SignInSteps {

	public static final String EMAIL = "demo@shop.example";
	public static final String PASSWORD = "demo1234";

	private SignInSteps() {
	}

	/** The launcher after a tap on one of its choices (sign in or register). */
	public static WelcomeScreenActivity welcomeChoice(int buttonId) {
		WelcomeScreenActivity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().visible().get();
		welcome.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return welcome;
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The launcher's sign-in form, filled in. */
	public static WelcomeScreenActivity loginForm(String email, String password) {
		WelcomeScreenActivity welcome = welcomeChoice(R.id.btn_welcome_signin);
		type(welcome, R.id.et_login_email, email);
		type(welcome, R.id.et_login_password, password);
		return welcome;
	}

	/** Signs in with the shop account through the launcher's form; the launcher has closed. */
	public static WelcomeScreenActivity signIn() {
		final WelcomeScreenActivity welcome = loginForm(EMAIL, PASSWORD);
		welcome.findViewById(R.id.btn_login_signin).performClick();
		TestSupport.waitFor("sign-in", () -> welcome.isFinishing());
		return welcome;
	}

	/** The showing dialog whose text holds `text`, waited for. */
	public static Dialog dialog(final String text) {
		final Dialog[] found = new Dialog[1];
		TestSupport.waitFor("dialog " + text, () -> (found[0] = showing(text)) != null);
		return found[0];
	}

	public static Dialog showing(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && TestSupport.text(d).contains(text)) {
				return d;
			}
		}
		return null;
	}

	public static ExpandableListView drawer(Activity activity) {
		return (ExpandableListView) activity.findViewById(R.id.elv_navdrawer);
	}

	/** A drawer row as the list shows it. */
	public static View row(Activity activity, int group) {
		ExpandableListView drawer = drawer(activity);
		return drawer.getExpandableListAdapter().getGroupView(group, false, null, drawer);
	}

	public static void clickChild(Activity activity, int group, int child) {
		ExpandableListView drawer = drawer(activity);
		drawer.expandGroup(group);
		drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
	}

	/** Taps the Google button and picks the account in the chooser, as Play services asks. */
	public static void chooseGoogleAccount(Activity host, String account) {
		host.findViewById(R.id.btn_login_google).performClick();
		Intent pickerIntent = shadowOf(host).getNextStartedActivityForResult().intent;
		AccountPickerActivity picker = Robolectric.buildActivity(AccountPickerActivity.class, pickerIntent).setup().get();
		Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
		shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent()
				.putExtra(AccountManager.KEY_ACCOUNT_NAME, account).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
		shadowOf(host).receiveResult(pickerIntent, Activity.RESULT_OK, null);
	}
}
