/*
 * Checks that the manifest's launcher intent names the welcome screen, then builds that activity
 * from the same intent against a freshly reset shop server. After background work settles, its
 * visible texts must offer all three sign-in choices.
 */
package com.meldalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsTheSignInChoices() throws Exception {
		ShopServer.get().reset();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals("com.meldalin.main.walkthrough.WelcomeScreenActivity", launch.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().visible().get();
		TestSupport.settle();
		String screen = TestSupport.text(welcome);
		// TestSupport.text ends every visible non-empty text with '|', so each check matches a
		// text ending in that label; the whole screen text is the failure message.
		assertTrue(screen, screen.contains("Sign in|") && screen.contains("Register|") && screen.contains("Sign in later|"));
	}
}
