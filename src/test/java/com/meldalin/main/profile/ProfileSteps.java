package com.meldalin.main.profile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meldalin.TestSupport;
import com.meldalin.main.R;
import com.meldalin.main.walkthrough.SignInSteps;
import com.meldalin.main.walkthrough.WelcomeScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the profile tests share: sign in through the launcher's form, then open the profile. */
final class ProfileSteps {

	private ProfileSteps() {
	}

	static void signIn(String email, String password) {
		TestSupport.signApp();
		final WelcomeScreenActivity welcome = SignInSteps.welcomeChoice(R.id.btn_welcome_signin);
		SignInSteps.type(welcome, R.id.et_login_email, email);
		SignInSteps.type(welcome, R.id.et_login_password, password);
		welcome.findViewById(R.id.btn_login_signin).performClick();
		TestSupport.waitFor("sign-in", () -> welcome.isFinishing());
		// the launcher goes on to the events; the tests open the profile instead
		shadowOf(welcome).clearNextStartedActivities();
	}

	/** MyProfileActivity once its credit and foints have arrived. */
	static MyProfileActivity openProfile(Intent intent) {
		final MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), MyProfileActivity.class)).setup().visible().get();
		TestSupport.waitFor("credit and foints", () -> shown(profile, R.id.tv_myprofile_mycredit)
				&& shown(profile, R.id.tv_actionbarfoints));
		return profile;
	}

	private static boolean shown(MyProfileActivity profile, int id) {
		View v = profile.findViewById(id);
		return v != null && ((TextView) v).getText().length() > 0;
	}
}
