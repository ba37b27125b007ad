/*
 * Drives the navigation drawer that ShowTxtContentActivity gets from BaseActivity, checking which
 * activity or intent each group and child starts while signed out and signed in, and what signing
 * in and out changes on the shop server. Each test begins with the server reset, the package
 * signed and a fresh text screen titled Notes. Started intents are taken from the screen's shadow
 * queue one at a time, in the order of the clicks, so each click must be followed by exactly one
 * read of what it started.
 */
package com.meldalin.main;

import static com.meldalin.main.walkthrough.SignInSteps.EMAIL;
import static com.meldalin.main.walkthrough.SignInSteps.PASSWORD;
import static com.meldalin.main.walkthrough.SignInSteps.clickChild;
import static com.meldalin.main.walkthrough.SignInSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.common.api.AccountPickerActivity;
import com.meldalin.ShopTestRunner;
import com.meldalin.TestSupport;
import com.meldalin.main.brands.BrandsActivity;
import com.meldalin.main.categories.AllCategoriesActivity;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.main.profile.MyCreditActivity;
import com.meldalin.main.profile.MyProfileActivity;
import com.meldalin.main.walkthrough.SignInSteps;
import com.meldalin.main.walkthrough.WelcomeScreenActivity;
import com.meldalin.utils.Constants;
import com.meldalin.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
public class BaseActivityTest {

	private ShowTxtContentActivity mScreen;

	@Before
	public void setUp() {
		// Reset first, so the server's request log and signed-in customers reflect only this test.
		ShopServer.get().reset();
		TestSupport.signApp();
		// The activity_title extra becomes the action bar's custom title, which the first test
		// expects to read Notes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowTxtContentActivity.class)
				.putExtra("activity_title", "Notes").putExtra("text_content", "");
		mScreen = Robolectric.buildActivity(ShowTxtContentActivity.class, intent).setup().visible().get();
	}

	@Test
	public void drawerOpensTheScreensSignedOut() {
		assertEquals("Notes", ((TextView) mScreen.getSupportActionBar().getCustomView()).getText().toString());
		// Signed out, drawer row 0 reads the sign-in label; once signed in it shows the email
		// instead, as the second test checks.
		assertEquals(mScreen.getString(R.string.navdrawer_signin) + "|", TestSupport.text(row(mScreen, 0)));
		// Signed out, group 0 opens LoginActivity with the flag that makes it finish once sign-in
		// completes.
		clickGroup(0);
		assertTrue(started(LoginActivity.class).getBooleanExtra(Constants.EXTRA_FINISH_ON_COMPLETE, false));
		clickGroup(1);
		started(EventsActivity.class);
		clickGroup(2);
		started(AllCategoriesActivity.class);
		clickGroup(3);
		// The brands screen is built from the parcelled intent so its own drawer can be checked:
		// there the brands row, group 3, is drawn in pure black and group 1 is not.
		BrandsActivity brands = TestSupport.next(mScreen, BrandsActivity.class);
		int black = mScreen.getResources().getColor(R.color.pure_black);
		assertEquals(black, shopByColor(brands, 3));
		assertNotEquals(black, shopByColor(brands, 1));
		assertEquals(brands.getTitle(), ((TextView) brands.getSupportActionBar().getCustomView()).getText());

		// Signed out, My Credit leads to LoginActivity instead of its own screen.
		clickChild(mScreen, Constants.NavDrawer_GroupType.MY_ACCOUNT, Constants.NavDrawer_Group_MyAccount.MY_CREDIT);
		started(LoginActivity.class);
		clickChild(mScreen, Constants.NavDrawer_GroupType.FASHIONARA, Constants.NavDrawer_Group_Fashionara.TERMS);
		// The terms screen is started only after background work, so the test polls for the
		// started intent before taking it.
		TestSupport.waitFor("terms", () -> shadowOf(mScreen).peekNextStartedActivity() != null);
		ShowTxtContentActivity terms = TestSupport.next(mScreen, ShowTxtContentActivity.class);
		assertEquals("Terms and conditions", ((TextView) terms.getSupportActionBar().getCustomView()).getText().toString());
		assertTrue(TestSupport.text(terms).contains("Prices include taxes. Offers end when the sale event ends."));

		clickChild(mScreen, Constants.NavDrawer_GroupType.CONTACT_US, Constants.NavDrawer_Group_Contactus.EMAIL);
		// Contact choices hand off to other apps through a mailto intent and an ACTION_DIAL
		// intent, so only those intents are checked.
		assertEquals("mailto:care@shop.example", shadowOf(mScreen).getNextStartedActivity().getDataString());
		clickChild(mScreen, Constants.NavDrawer_GroupType.CONTACT_US, Constants.NavDrawer_Group_Contactus.CALLUS);
		Intent dial = shadowOf(mScreen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+911800000000", dial.getDataString());
	}

	@Test
	public void loginActivityReturnsToTheScreenAfterSignIn() {
		// Signed out, Favourites also goes to LoginActivity; after a successful sign-in it must
		// finish without starting anything else.
		clickChild(mScreen, Constants.NavDrawer_GroupType.MY_ACCOUNT, Constants.NavDrawer_Group_MyAccount.FAVOURITES);
		final LoginActivity login = TestSupport.next(mScreen, LoginActivity.class);
		SignInSteps.type(login, R.id.et_login_email, EMAIL);
		SignInSteps.type(login, R.id.et_login_password, PASSWORD);
		login.findViewById(R.id.btn_login_signin).performClick();
		TestSupport.waitFor("sign-in", () -> login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(EMAIL + "|", TestSupport.text(row(mScreen, 0)));
	}

	@Test
	public void myAccountOpensItsScreensSignedIn() {
		// With a user signed in, group 0 opens MyProfileActivity instead of LoginActivity.
		SignInSteps.signIn();
		clickGroup(0);
		started(MyProfileActivity.class);
		clickChild(mScreen, Constants.NavDrawer_GroupType.MY_ACCOUNT, Constants.NavDrawer_Group_MyAccount.ME);
		// The intent from the ME child is built into a real MyProfileActivity, without visible(),
		// only to check its action bar title.
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, started(MyProfileActivity.class)).setup().get();
		assertEquals(profile.getString(R.string.activity_myprofile_title), ((TextView) profile.getSupportActionBar().getCustomView()).getText().toString());
		clickChild(mScreen, Constants.NavDrawer_GroupType.MY_ACCOUNT, Constants.NavDrawer_Group_MyAccount.MY_CREDIT);
		started(MyCreditActivity.class);
		clickChild(mScreen, Constants.NavDrawer_GroupType.MY_ACCOUNT, Constants.NavDrawer_Group_MyAccount.FAVOURITES);
		// Signed in, Favourites reuses MyProfileActivity, marked by the open_favorite extra.
		assertTrue(started(MyProfileActivity.class).getBooleanExtra("open_favorite", false));
		clickChild(mScreen, Constants.NavDrawer_GroupType.MY_ACCOUNT, Constants.NavDrawer_Group_MyAccount.MY_ORDER);
		// My orders and my addresses are shop web pages opened in WebViewActivity, with the page
		// in the url extra.
		assertEquals("https://www.shop.example/sales/order/history/", started(WebViewActivity.class).getStringExtra("url"));
		clickChild(mScreen, Constants.NavDrawer_GroupType.MY_ACCOUNT, Constants.NavDrawer_Group_MyAccount.MY_ADDRESS);
		assertEquals("https://www.shop.example/customer/address/", started(WebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void signOutForgetsTheUserAndTheSavedLogin() {
		// The session id is kept so the server can be asked afterwards whether it still holds a
		// customer for it.
		final EventsActivity events = TestSupport.next(SignInSteps.signIn(), EventsActivity.class);
		String session = Utils.getPHPSessionIdPref(events);
		clickChild(events, Constants.NavDrawer_GroupType.MY_ACCOUNT, Constants.NavDrawer_Group_MyAccount.SIGNOUT);
		// Sign-out completes in the background; once isLoggedIn turns false, the logout request,
		// the session's customer, the saved password and row 0 are all checked.
		TestSupport.waitFor("sign-out", () -> !Utils.isLoggedIn(events));
		assertTrue(ShopServer.get().requests().contains("GET /customer/account/logout/"));
		assertNull(ShopServer.get().signedInCustomer(session));
		assertNull(Utils.getMeldalinSharedPref(events, Constants.MELDALIN_PSSWD));
		assertEquals(events.getString(R.string.navdrawer_signin) + "|", TestSupport.text(row(events, 0)));

		((MeldalinApplication) events.getApplication()).onCreate();
		WelcomeScreenActivity again = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().visible().get();
		TestSupport.settle();
		assertFalse(again.isFinishing());
		assertEquals(1, ShopServer.get().requests().stream().filter(r -> r.startsWith("POST /register/account/loginPost")).count());
	}

	@Test
	public void facebookSignOutCallsItsLogoutAndClosesTheSession() {
		final WelcomeScreenActivity welcome = SignInSteps.welcomeChoice(R.id.btn_welcome_signin);
		// Adds an account of the Facebook login type to the shadow AccountManager so the Facebook
		// button has an account to sign in with.
		shadowOf(AccountManager.get(welcome)).addAccount(new Account(EMAIL, "com.facebook.auth.login"));
		welcome.findViewById(R.id.btn_login_fb).performClick();
		TestSupport.waitFor("sign-in", () -> Utils.isLoggedIn(welcome));
		signOut();
		assertTrue(ShopServer.get().requests().contains("GET /facebookall/customer/logout/"));
		// Besides the Facebook logout request, the active Facebook Session must end up closed.
		assertTrue(Session.getActiveSession().isClosed());
	}

	@Test
	public void googleSignOutCallsItsLogoutAndForgetsTheAccount() {
		final WelcomeScreenActivity welcome = SignInSteps.welcomeChoice(R.id.btn_welcome_signin);
		SignInSteps.chooseGoogleAccount(welcome, "ravi@shop.example");
		TestSupport.waitFor("sign-in", () -> Utils.isLoggedIn(welcome));
		signOut();
		assertTrue(ShopServer.get().requests().contains("GET /googleall/customer/logout/"));
		// Google sign-out must also clear the account the picker remembers.
		assertNull(AccountPickerActivity.getSignedInAccount(mScreen));
	}

	@Test
	public void resumedScreenStoresTheShopsCartCount() throws Exception {
		// These statics live on BaseActivity, not on one activity, so they are set before building
		// a screen: a count of 7 plus the refresh flag make the new screen ask the server, the
		// flag clears when the answer arrives, and the stored count becomes the server's 0.
		BaseActivity.setCartItemCount(7);
		BaseActivity.setRefreshCartItemCount(true);
		Robolectric.buildActivity(ShowTxtContentActivity.class).setup();
		TestSupport.waitFor("cart count", () -> !BaseActivity.isRefreshCartItemCount());
		// mCartItemCount is private and static, so it is read by reflection with a null receiver.
		Field count = BaseActivity.class.getDeclaredField("mCartItemCount");
		count.setAccessible(true);
		assertEquals(0, count.getInt(null));
		assertTrue(ShopServer.get().requests().contains("GET /code/index.php/checkout/getCartItemCount/"));
	}

	private void signOut() {
		clickChild(mScreen, Constants.NavDrawer_GroupType.MY_ACCOUNT, Constants.NavDrawer_Group_MyAccount.SIGNOUT);
		TestSupport.waitFor("sign-out", () -> !Utils.isLoggedIn(mScreen));
	}

	private void clickGroup(int group) {
		ExpandableListView drawer = SignInSteps.drawer(mScreen);
		// performItemClick takes a flat list position; packing the group index and converting it
		// gives the right row even when a group above it is expanded.
		drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
	}

	private Intent started(Class<? extends Activity> expected) {
		// Consumes the next started intent, so each call checks the intent from the click just
		// before it.
		Intent intent = shadowOf(mScreen).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static int shopByColor(Activity activity, int group) {
		// The label's text colour is what tells the highlighted drawer row from the others.
		return ((TextView) row(activity, group).findViewById(R.id.tv_navdrawer_listitem)).getCurrentTextColor();
	}
}
