/*
 * Covers converting Foints into shop credit on FointsActivity, opened from the profile. Before
 * each test the stub shop is reset, the demo customer signs in and the profile's Foints link is
 * tapped. The intent started for a result is used to build FointsActivity, which counts as ready
 * once its earning list has loaded with a 1250 balance. The tests check the balance on screen, in
 * the stub shop and, after the result is handed back, on the profile.
 */
package com.meldalin.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.meldalin.TestSupport;
import com.meldalin.ShopTestRunner;
import com.meldalin.main.R;
import com.meldalin.main.walkthrough.SignInSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.shop.Shop;
import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
public class FointsActivityTest {

	private MyProfileActivity mProfile;
	private Intent mStarted;
	private FointsActivity mFoints;

	@Before
	public void openFointsFromTheProfile() {
		ShopServer.get().reset();
		ProfileSteps.signIn("demo@shop.example", "demo1234");
		mProfile = ProfileSteps.openProfile(new Intent());
		mProfile.findViewById(R.id.tv_actionbarfoints).performClick();
		// The intent is kept in a field because receiveResult later needs that same intent to
		// route FointsActivity's result back to the profile.
		mStarted = shadowOf(mProfile).getNextStartedActivityForResult().intent;
		mFoints = Robolectric.buildActivity(FointsActivity.class, TestSupport.parcel(mStarted)).setup().visible().get();
		// The earning list arrives after setup, so the test waits for one of its rows before
		// checking the starting balance.
		TestSupport.waitFor("ways to earn", () -> TestSupport.text(mFoints).contains("Write a product review|50|"));
		assertTrue(TestSupport.text(mFoints).startsWith("1250 Foints|"));
	}

	private void convert(String points) {
		((EditText) mFoints.findViewById(R.id.et_foints_convert)).setText(points);
		mFoints.findViewById(R.id.btn_foints_convert).performClick();
	}

	@Test
	public void convertingFointsShowsTheNewBalanceHereAndOnTheProfile() {
		// Entering 505 converts 500: 1250 minus 500 leaves 750, and 500 Foints give ₹ 50, raising
		// the demo credit to 300.
		convert("505");
		TestSupport.waitFor("conversion", () -> TestSupport.text(mFoints).startsWith("750 Foints|"));
		assertEquals("500 Foints converted to ₹ 50 of credit.", ShadowToast.getTextOfLatestToast());
		Shop.Customer demo = ShopServer.get().customer("demo@shop.example");
		assertEquals(750, demo.getFoints());
		assertEquals(300, demo.getCredit());

		// The profile learns of the change only through this result. The result intent is
		// parcelled like a real one before the profile gets it, and the profile then shows both
		// new figures.
		shadowOf(mProfile).receiveResult(mStarted, shadowOf(mFoints).getResultCode(), TestSupport.parcel(shadowOf(mFoints).getResultIntent()));
		TestSupport.waitFor("new credit", () -> TestSupport.text(mProfile).contains("|₹ 300|"));
		assertTrue(TestSupport.text(mProfile).contains("|750 Foints|"));
	}

	@Test
	public void aRefusedConversionShowsTheShopsReasonAndKeepsTheBalance() {
		convert("5");
		// Five is under the shop's minimum of 10, so the shop's message shows in a dialog. Nothing
		// is deducted, and the activity keeps RESULT_CANCELED for the profile.
		SignInSteps.dialog("Please enter 10 or more Foints.");
		assertTrue(TestSupport.text(mFoints).startsWith("1250 Foints|"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(mFoints).getResultCode());
		assertEquals(1250, ShopServer.get().customer("demo@shop.example").getFoints());
	}
}
