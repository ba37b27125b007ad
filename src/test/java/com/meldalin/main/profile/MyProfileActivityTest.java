/*
 * Checks the signed-in profile screen and the shop pages it opens in a WebView, and that without a
 * session it closes. The first test signs the demo customer in, reads the email, credit and Foints
 * from the screen and waits for the picture. It then follows the order history and address book
 * links. Along the way it checks that the web view's cookie store carries the app's session to the
 * https pages, where the stub shop maps it back to the same customer.
 */
package com.meldalin.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.meldalin.TestSupport;
import com.meldalin.ShopTestRunner;
import com.meldalin.main.R;
import com.meldalin.main.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
public class MyProfileActivityTest {

	@Before
	public void setUp() {
		ShopServer.get().reset();
	}

	@Test
	public void profileShowsTheCustomerAndOpensHerShopPagesWithTheSession() {
		ProfileSteps.signIn("demo@shop.example", "demo1234");
		final MyProfileActivity profile = ProfileSteps.openProfile(new Intent());
		String screen = TestSupport.text(profile);
		assertTrue(screen, screen.contains("demo@shop.example|demo@shop.example|My credit|₹ 250|")
				&& screen.contains("|1250 Foints|"));
		// Picasso hands its results over in batches after a short delay of the (paused) clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestSupport.waitFor("the picture", () -> ((ImageView) profile.findViewById(R.id.iv_myprofile_img)).getDrawable() != null);

		profile.findViewById(R.id.btn_profile_orders).performClick();
		WebViewActivity orders = TestSupport.next(profile, WebViewActivity.class);
		String loaded = shadowOf((WebView) orders.findViewById(R.id.wv_webview)).getLastLoadedUrl();
		assertEquals("https://www.shop.example/sales/order/history/", loaded);
		// The cookie string is searched for PHPSESSID and its value up to the next semicolon.
		// String.valueOf turns a missing cookie into the text null, so find fails instead of
		// throwing.
		Matcher session = Pattern.compile("PHPSESSID=([^;]+)").matcher(String.valueOf(CookieManager.getInstance().getCookie(loaded)));
		assertTrue(session.find());
		// The captured id must be a session the stub shop holds for the demo customer, which shows
		// the web page runs signed in.
		assertEquals("demo@shop.example", ShopServer.get().signedInCustomer(session.group(1)).getEmail());
		assertFalse("the session goes over https alone",
				String.valueOf(CookieManager.getInstance().getCookie("http://www.shop.example/sales/order/history/")).contains("PHPSESSID"));

		profile.findViewById(R.id.tv_myprofile_addressbook).performClick();
		WebViewActivity addresses = TestSupport.next(profile, WebViewActivity.class);
		assertEquals("https://www.shop.example/customer/address/", shadowOf((WebView) addresses.findViewById(R.id.wv_webview)).getLastLoadedUrl());
		assertTrue(TestSupport.text(addresses).contains("Address book|"));
	}

	@Test
	public void signedOutTheProfileClosesItself() {
		// No sign-in happened after the reset, so the profile finishes itself during setup.
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		assertTrue(profile.isFinishing());
	}
}
