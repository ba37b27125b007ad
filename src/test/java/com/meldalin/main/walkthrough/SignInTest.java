/*
 * Drives each way into the sign-in screen of WelcomeScreenActivity against the ShopServer stub:
 * shop email and password, Facebook and Google. setUp resets the server and calls
 * TestSupport.signApp before each test. SignInSteps opens the form, types into fields and finds
 * the showing dialog by its message. Each test then checks the outcome in the app's UserData and
 * preferences, in the server's request log and in the next started activity. assertWishListId
 * waits for the app's wish list id and matches it to the server's single "AndroidApp" list for
 * that email.
 */
package com.meldalin.main.walkthrough;

import static com.meldalin.main.walkthrough.SignInSteps.EMAIL;
import static com.meldalin.main.walkthrough.SignInSteps.PASSWORD;
import static com.meldalin.main.walkthrough.SignInSteps.dialog;
import static com.meldalin.main.walkthrough.SignInSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.common.api.AccountPickerActivity;
import com.meldalin.ShopTestRunner;
import com.meldalin.TestSupport;
import com.meldalin.data.UserData;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.R;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.utils.Constants;
import com.meldalin.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.stream.Collectors;

import stub.shop.Shop;
import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
public class SignInTest {

	@Before
	public void setUp() {
		// The reset comes first so that requests() and the wish lists hold only what this test
		// causes; formErrorsShowDialogsWithoutARequest needs an empty request log.
		ShopServer.get().reset();
		TestSupport.signApp();
	}

	@Test
	public void shopAccountSignsIn() {
		WelcomeScreenActivity welcome = SignInSteps.signIn();
		MeldalinApplication app = (MeldalinApplication) welcome.getApplication();
		assertEquals(Constants.LoggedIn_With.MELDALIN, app.getUserData().getLoginType());
		// The session id the app saved must be one the server has signed in for EMAIL, so the
		// stored cookie and the login agree.
		assertEquals(EMAIL, ShopServer.get().signedInCustomer(Utils.getPHPSessionIdPref(welcome)).getEmail());
		assertWishListId(welcome, EMAIL);

		EventsActivity events = TestSupport.next(welcome, EventsActivity.class);
		// Signed in, the text of row 0 is the email followed by "|"; a signed-out start shows the
		// sign-in label there instead.
		assertEquals(EMAIL + "|", TestSupport.text(SignInSteps.row(events, 0)));
	}

	@Test
	public void wrongPasswordShowsTheInvalidPasswordDialog() {
		WelcomeScreenActivity welcome = SignInSteps.loginForm(EMAIL, "wrong");
		welcome.findViewById(R.id.btn_login_signin).performClick();
		dialog(welcome.getString(R.string.login_err_dialog_msg_invalidpasswd));
		// A rejected password keeps the screen open and stores neither the login state nor the
		// email.
		assertFalse(welcome.isFinishing());
		assertFalse(Utils.isLoggedIn(welcome));
		assertNull(Utils.getMeldalinSharedPref(welcome, Constants.MELDALIN_EMAIL));
	}

	@Test
	public void formErrorsShowDialogsWithoutARequest() {
		WelcomeScreenActivity welcome = SignInSteps.welcomeChoice(R.id.btn_welcome_signin);
		// Each row holds the email, the password and the message id of the dialog it must raise:
		// an empty email, an email the form rejects as invalid, then an empty password.
		Object[][] cases = { { "", PASSWORD, R.string.wt_err_msg_email_empty },
				{ "demo@shop", PASSWORD, R.string.wt_err_msg_email_invalid },
				{ EMAIL, "", R.string.wt_err_msg_password_empty } };
		for (Object[] c : cases) {
			type(welcome, R.id.et_login_email, (String) c[0]);
			type(welcome, R.id.et_login_password, (String) c[1]);
			welcome.findViewById(R.id.btn_login_signin).performClick();
			// The dialog is dismissed so that the next case's click starts from the bare form.
			dialog(welcome.getString((Integer) c[2])).dismiss();
		}
		// With no active network the form is valid, so only the network check can stop the next
		// click.
		ConnectivityManager cm = (ConnectivityManager) welcome.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		welcome.findViewById(R.id.btn_login_signin).performClick();
		dialog(welcome.getString(R.string.wt_err_header_nonetwork));
		// None of the four clicks reached the server, so validation and the network check both
		// come before any request.
		assertTrue(ShopServer.get().requests().isEmpty());
	}

	@Test
	public void enterInThePasswordFieldSignsIn() {
		final WelcomeScreenActivity welcome = SignInSteps.loginForm(EMAIL, PASSWORD);
		View password = welcome.findViewById(R.id.et_login_password);
		// Down and up are both sent, as a real keyboard sends them, so the listener sees a whole
		// key press whichever half it acts on.
		password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The sign-in does not finish the screen at once, so the test waits for it instead of
		// asserting straight away.
		TestSupport.waitFor("sign-in", () -> welcome.isFinishing());
		assertTrue(Utils.isLoggedIn(welcome));
		assertEquals(EventsActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unreachableShopOffersARetryThatSignsIn() {
		final WelcomeScreenActivity welcome = SignInSteps.loginForm(EMAIL, PASSWORD);
		// The server is offline only for the first click; the finally block brings it back even if
		// the dialog check fails, so the retry and later tests can reach it.
		ShopServer.get().setOffline(true);
		try {
			welcome.findViewById(R.id.btn_login_signin).performClick();
			dialog(welcome.getString(R.string.err_dialog_msg_networkunavail));
		} finally {
			ShopServer.get().setOffline(false);
		}
		// The OK button of that same dialog retries the sign-in, which now reaches the server.
		dialog(welcome.getString(R.string.err_dialog_msg_networkunavail)).findViewById(R.id.dialogbtn_ok).performClick();
		TestSupport.waitFor("sign-in", () -> welcome.isFinishing());
		assertTrue(Utils.isLoggedIn(welcome));
	}

	@Test
	public void facebookAccountSignsIn() {
		final WelcomeScreenActivity welcome = SignInSteps.welcomeChoice(R.id.btn_welcome_signin);
		// The Facebook stub opens its session for the first account of this type on the device, so
		// adding one here is what makes the Facebook button succeed.
		shadowOf(AccountManager.get(welcome)).addAccount(new Account(EMAIL, "com.facebook.auth.login"));
		welcome.findViewById(R.id.btn_login_fb).performClick();
		TestSupport.waitFor("sign-in", () -> welcome.isFinishing());
		UserData user = ((MeldalinApplication) welcome.getApplication()).getUserData();
		assertEquals(Constants.LoggedIn_With.FB, user.getLoginType());
		assertEquals("Asha Rao", user.getName());
		assertWishListId(welcome, EMAIL);
		// The request log holds "METHOD path" strings, so this shows the Facebook login call was
		// made.
		assertTrue(ShopServer.get().requests().contains("POST /facebookall/customer/applogincheck/"));
		assertEquals(EventsActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void facebookWithoutAnAccountSignsNothingIn() {
		WelcomeScreenActivity welcome = SignInSteps.welcomeChoice(R.id.btn_welcome_signin);
		welcome.findViewById(R.id.btn_login_fb).performClick();
		// No screen finishes in this case, so there is nothing to wait for; the test lets pending
		// work settle and then checks that nothing happened.
		TestSupport.settle();
		assertFalse(welcome.isFinishing());
		assertFalse(Utils.isLoggedIn(welcome));
		assertFalse(ShopServer.get().requests().contains("POST /facebookall/customer/applogincheck/"));
	}

	@Test
	public void googleAccountChosenInTheChooserSignsIn() {
		final WelcomeScreenActivity welcome = SignInSteps.welcomeChoice(R.id.btn_welcome_signin);
		SignInSteps.chooseGoogleAccount(welcome, "ravi@shop.example");
		TestSupport.waitFor("sign-in", () -> welcome.isFinishing());
		UserData user = ((MeldalinApplication) welcome.getApplication()).getUserData();
		assertEquals(Constants.LoggedIn_With.GOOGLE, user.getLoginType());
		assertEquals("ravi@shop.example", user.getEmailId());
		assertWishListId(welcome, "ravi@shop.example");
		assertTrue(ShopServer.get().requests().contains("POST /googleall/customer/applogincheck/"));
	}

	@Test
	public void googleAccountTheShopRejectsShowsTheServerErrorAndAnotherAccountSignsIn() {
		final WelcomeScreenActivity welcome = SignInSteps.welcomeChoice(R.id.btn_welcome_signin);
		// The server refuses this account name, and that refusal must show up as the server error
		// dialog.
		SignInSteps.chooseGoogleAccount(welcome, "nobody");
		dialog(welcome.getString(R.string.server_error_failure_msg)).dismiss();
		assertFalse(Utils.isLoggedIn(welcome));
		// The app must clear the picker's stored account, or the next connect() would reuse it and
		// never show the chooser again.
		assertNull("the chosen account is let go", AccountPickerActivity.getSignedInAccount(welcome));

		SignInSteps.chooseGoogleAccount(welcome, "ravi@shop.example");
		TestSupport.waitFor("sign-in", () -> welcome.isFinishing());
		assertEquals("ravi@shop.example", ((MeldalinApplication) welcome.getApplication()).getUserData().getEmailId());
	}

	/** The app keeps the id of the customer's one "AndroidApp" wish list (made when missing). */
	private static void assertWishListId(Activity activity, String email) {
		final MeldalinApplication app = (MeldalinApplication) activity.getApplication();
		// The id arrives after sign-in, so the helper waits for it before comparing.
		TestSupport.waitFor("wish list id", () -> app.getWishListId() != null);
		List<Shop.WishList> lists = ShopServer.get().wishLists(email).stream()
				.filter(w -> w.getName().equals("AndroidApp")).collect(Collectors.toList());
		// Exactly one list with that name proves the app neither made a second AndroidApp list nor
		// picked some other list.
		assertEquals(1, lists.size());
		// The app keeps the id as a String, so the server's numeric id is compared in that form.
		assertEquals(String.valueOf(lists.get(0).getId()), app.getWishListId());
	}
}
