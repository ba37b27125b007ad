/*
 * Covers the welcome screen's paths other than the sign-in form: sign in later, the rate dialog's
 * three buttons across app starts, and a silent sign-in from a saved shop login. startAgain stands
 * in for a new start of the app. It clears BaseActivity's once-per-process flag by reflection,
 * builds the welcome screen and then a ShowTxtContentActivity, and returns whatever rate dialog is
 * showing. The answer given in the rate dialog has to outlast these starts, while the flag does
 * not.
 */
package com.meldalin.main.walkthrough;

import static com.meldalin.main.walkthrough.SignInSteps.EMAIL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.meldalin.ShopTestRunner;
import com.meldalin.TestSupport;
import com.meldalin.main.BaseActivity;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.R;
import com.meldalin.main.ShowTxtContentActivity;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.utils.Constants;
import com.meldalin.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
public class WelcomeScreenActivityTest {

	@Before
	public void setUp() {
		ShopServer.get().reset();
		TestSupport.signApp();
	}

	@Test
	public void signInLaterOpensTheEventsSignedOut() {
		WelcomeScreenActivity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().visible().get();
		welcome.findViewById(R.id.btn_welcome_signin_later).performClick();
		// Sign in later finishes the screen at once, with no request to wait for.
		assertTrue(welcome.isFinishing());
		assertEquals(Constants.LoggedIn_With.SIGN_IN_LATER, ((MeldalinApplication) welcome.getApplication()).getUserData().getLoginType());
		EventsActivity events = TestSupport.next(welcome, EventsActivity.class);
		assertFalse(Utils.isLoggedIn(events));
		// Signed out, row 0 shows the sign-in label followed by "|" where a signed-in user's email
		// would be.
		assertEquals(welcome.getString(R.string.navdrawer_signin) + "|", TestSupport.text(SignInSteps.row(events, 0)));
	}

	@Test
	public void remindLaterAsksAtTheNextStartAndNoNeverAgain() throws Exception {
		Dialog rate = startAgain();
		assertNotNull("offered at the first start", rate);
		rate.findViewById(R.id.btn_remindlater).performClick();
		// Remind later only closes the dialog, so the next start offers it again; No at that
		// second offer leaves the third start with no dialog.
		assertFalse(rate.isShowing());
		rate = startAgain();
		assertNotNull("offered again after remind later", rate);
		rate.findViewById(R.id.btn_no).performClick();
		assertNull(startAgain());
	}

	@Test
	public void rateNowOpensTheStoreAndNeverAsksAgain() throws Exception {
		Dialog rate = startAgain();
		rate.findViewById(R.id.btn_ratenow).performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.meldalin.main", store.getDataString());
		// After rate now, the next start offers nothing.
		assertNull(startAgain());
	}

	@Test
	public void savedShopLoginSignsInSilentlyAtTheNextStart() {
		SignInSteps.signIn();
		MeldalinApplication app = (MeldalinApplication) RuntimeEnvironment.getApplication();
		// Running onCreate again stands for a new process, and the assert checks that this leaves
		// no user.
		app.onCreate();
		assertNull("a new process starts with no user", app.getUserData());

		final WelcomeScreenActivity again = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().visible().get();
		TestSupport.waitFor("silent sign-in", () -> again.isFinishing());
		assertEquals(EMAIL, app.getUserData().getEmailId());
		List<String> requests = ShopServer.get().requests();
		// There are two login posts, one from signIn() and one from the silent sign-in, which
		// shows the saved login was sent to the server again.
		assertEquals(2, requests.stream().filter(r -> r.equals("POST /register/account/loginPost/")).count());
		assertEquals(EventsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A next start of the app: a new process (BaseActivity offers the dialog once per process),
	 * the launcher, then the first BaseActivity screen. Returns the rate dialog it offers, or null.
	 */
	private static Dialog startAgain() throws Exception {
		// The field is static (set with a null instance), so it stays true for the whole test
		// process unless it is reset here to allow a fresh offer.
		Field offered = BaseActivity.class.getDeclaredField("mRateDialogOffered");
		offered.setAccessible(true);
		offered.setBoolean(null, false);
		// The launcher screen comes first, as at a real start; the ShowTxtContentActivity is then
		// built with an empty text_content as the first BaseActivity screen.
		Robolectric.buildActivity(WelcomeScreenActivity.class).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowTxtContentActivity.class).putExtra("text_content", "");
		Robolectric.buildActivity(ShowTxtContentActivity.class, intent).setup();
		return SignInSteps.showing(RuntimeEnvironment.getApplication().getString(R.string.rate_dialog_title));
	}
}
