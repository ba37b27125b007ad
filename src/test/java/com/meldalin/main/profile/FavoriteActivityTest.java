/*
 * Checks that a signed-in customer's favourites screen builds one tab per wish list and lists each
 * list's products, and that a customer with none gets a dialog instead. Both tests sign in through
 * ProfileSteps against the reset stub shop and open the profile. The first taps the favourites
 * button and follows the started activity; the second asks for favourites through the intent
 * extra.
 */
package com.meldalin.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TabHost;

import com.meldalin.TestSupport;
import com.meldalin.ShopTestRunner;
import com.meldalin.main.R;
import com.meldalin.main.walkthrough.SignInSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
public class FavoriteActivityTest {

	@Before
	public void setUp() {
		ShopServer.get().reset();
	}

	/**
	 * Reads the label shown on the tab whose spec has the given tag, through Robolectric's shadows
	 * of the TabHost and its spec.
	 */
	private static String tab(TabHost tabs, String tag) {
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorLabel();
	}

	private static String products(FavoriteActivity favorites, int page) {
		// The pager's adapter gives the fragment for that page. Its list fills asynchronously, so
		// rows are waited for, and populateItems makes the ListView create its child views so
		// their text can be read.
		Fragment f = ((FragmentPagerAdapter) ((ViewPager) favorites.findViewById(R.id.viewpager)).getAdapter()).getItem(page);
		final ListView lv = (ListView) f.getView().findViewById(R.id.lv_favorite_products);
		TestSupport.waitFor("products", () -> lv.getAdapter().getCount() > 0);
		shadowOf(lv).populateItems();
		return TestSupport.text(lv);
	}

	@Test
	public void favouritesShowOneTabPerWishListWithItsProducts() {
		ProfileSteps.signIn("demo@shop.example", "demo1234");
		MyProfileActivity profile = ProfileSteps.openProfile(new Intent());
		profile.findViewById(R.id.btn_profile_fav).performClick();
		// The start is not immediate, so the test waits for a started intent before taking the
		// next activity.
		TestSupport.waitFor("favourites", () -> shadowOf(profile).peekNextStartedActivity() != null);
		FavoriteActivity favorites = TestSupport.next(profile, FavoriteActivity.class);

		TabHost tabs = (TabHost) favorites.findViewById(android.R.id.tabhost);
		assertEquals("AndroidApp", tab(tabs, "tab0"));
		assertEquals("Birthday", tab(tabs, "tab1"));
		// Tabs tab0 and tab1 exist and tab2 does not, which pins this customer to exactly two wish
		// lists.
		assertNull(shadowOf(tabs).getSpecByTag("tab2"));
		String first = products(favorites, 0);
		assertTrue(first, first.contains("Floral Maxi Dress|") && first.contains("Canvas Low-Top Sneakers|")
				&& !first.contains("Chronograph"));
		assertEquals("Lumiere|Chronograph Leather Watch|₹ 11999|₹ 14999|", products(favorites, 1));
	}

	@Test
	public void withoutFavouritesTheDrawersEntryShowsTheNoWishListDialog() {
		ProfileSteps.signIn("ravi@shop.example", "ravi5678");
		MyProfileActivity profile = ProfileSteps.openProfile(new Intent().putExtra("open_favorite", true));
		SignInSteps.dialog("You have no favourites yet.");
		// No started activity means the dialog took the place of the favourites screen.
		assertNull(shadowOf(profile).getNextStartedActivity());
	}
}
