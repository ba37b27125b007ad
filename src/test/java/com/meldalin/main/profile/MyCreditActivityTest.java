/*
 * Checks the credit log that the profile's My credit link opens: its rows, its paging as the list
 * is scrolled, and its retry after a network failure. Each test starts from a reset stub shop with
 * the demo customer signed in and the profile open. Row counts come from the list's adapter, and
 * creditRequests picks the log's requests out of every request the stub shop has seen.
 */
package com.meldalin.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.meldalin.TestSupport;
import com.meldalin.ShopTestRunner;
import com.meldalin.main.R;
import com.meldalin.main.walkthrough.SignInSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
public class MyCreditActivityTest {

	private MyProfileActivity mProfile;

	@Before
	public void signIn() {
		ShopServer.get().reset();
		ProfileSteps.signIn("demo@shop.example", "demo1234");
		mProfile = ProfileSteps.openProfile(new Intent());
	}

	private MyCreditActivity openCredit() {
		mProfile.findViewById(R.id.tv_myprofile_mycredit_link).performClick();
		return TestSupport.next(mProfile, MyCreditActivity.class);
	}

	private static int rows(MyCreditActivity credit) {
		return ((ListView) credit.findViewById(R.id.lv_mycredit)).getAdapter().getCount();
	}

	private static List<String> creditRequests() {
		List<String> out = new ArrayList<String>();
		for (String r : ShopServer.get().requests()) {
			if (r.contains("getCustomerCreditData")) {
				// Keeps only the text from page= onwards, so a request ending in page=2 gives
				// page=2 and the order of fetched pages can be compared as one string.
				out.add(r.substring(r.indexOf("page=")));
			}
		}
		return out;
	}

	@Test
	public void creditLogShowsTheRowsAndPagesToTheEnd() {
		final MyCreditActivity credit = openCredit();
		TestSupport.waitFor("first page", () -> rows(credit) == 10);
		ListView lv = (ListView) credit.findViewById(R.id.lv_mycredit);
		shadowOf(lv).populateItems();
		String screen = TestSupport.text(lv);
		assertTrue(screen, screen.startsWith("₹ 25|₹ 250|") && screen.contains("|(Modified)\nBirthday credit|"));
		assertTrue(screen, screen.contains("|₹ -200|₹ 200|") && screen.contains("|(Used)\nUsed on order #100063|"));

		// Selecting the last of the first ten rows scrolls to the end, and populateItems lays the
		// rows out so the list asks for more. The wait runs until there are 12 rows and three log
		// requests, and settling then shows no further page was asked for.
		lv.setSelection(9);
		shadowOf(lv).populateItems();
		TestSupport.waitFor("the last page", () -> rows(credit) == 12 && creditRequests().size() == 3);
		TestSupport.settle();
		assertEquals("[page=1, page=2, page=3]", creditRequests().toString());
	}

	@Test
	public void withoutNetworkTheLogOffersARetryThatLoadsIt() {
		// Going offline before the log opens makes its first request fail. The shop is back online
		// before OK is tapped so the retry succeeds, and the finally block restores it even when
		// an assertion fails.
		ShopServer.get().setOffline(true);
		try {
			final MyCreditActivity credit = openCredit();
			Dialog noNetwork = SignInSteps.dialog("No network");
			ShopServer.get().setOffline(false);
			noNetwork.findViewById(R.id.dialogbtn_ok).performClick();
			TestSupport.waitFor("first page", () -> rows(credit) == 10);
		} finally {
			ShopServer.get().setOffline(false);
		}
	}
}
