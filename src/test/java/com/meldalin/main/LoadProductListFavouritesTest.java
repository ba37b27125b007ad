/*
 * Follows the heart button on the first product of a dresses listing through its states. Signed
 * out it only shows a toast; signed in it adds the product to the app's wish list on the shop
 * server and removes it again; after the server forgets the session a click shows a server error
 * dialog and leaves the heart off. The heart's tag holds the favourite flag and its drawable shows
 * it, and state() checks both together.
 */
package com.meldalin.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageButton;

import com.meldalin.ShopTestRunner;
import com.meldalin.TestSupport;
import com.meldalin.main.categories.Category_ProductList_Activity;
import com.meldalin.main.productpage.ProductPageActivityTest;
import com.meldalin.main.walkthrough.LoggingListener;
import com.meldalin.main.walkthrough.Login_Meldalin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
public class LoadProductListFavouritesTest {

	private static final String RAVI = "ravi@shop.example";

	private static Activity dresses() {
		// The category listing takes a map of tab title to category URL under product_data;
		// parcelling the intent makes the map arrive as on a device, and settle lets the first
		// page load.
		HashMap<String, Object> tabs = new HashMap<String, Object>();
		tabs.put("Dresses", "http://www.shop.example/ladies/dresses");
		Activity listing = Robolectric.buildActivity(Category_ProductList_Activity.class,
				TestSupport.parcel(new Intent().putExtra("product_data", tabs))).setup().visible().get();
		TestSupport.settle();
		return listing;
	}

	/** The heart of the first product shown (1001, Floral Maxi Dress). */
	private static ImageButton heart(Activity listing) {
		return (ImageButton) ProductPageActivityTest.tagged(listing.getWindow().getDecorView(), Map.class)
				.findViewById(R.id.ib_fav);
	}

	private static String state(ImageButton heart) {
		// Gives, for example, "true true" when the tag is TRUE and the drawable was created from
		// ic_heart_on; a tag still null reads "null false".
		return heart.getTag() + " " + (shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_on);
	}

	private static List<Integer> androidAppList() {
		// The user's first wish list must be the one named AndroidApp; its product ids are
		// returned in server order.
		assertEquals("AndroidApp", ShopServer.get().wishLists(RAVI).get(0).getName());
		return ShopServer.get().wishLists(RAVI).get(0).getProductIds();
	}

	@Test
	public void heartNeedsSignInThenAddsAndRemovesTheProduct() {
		ShopServer.get().reset();
		final Activity listing = dresses();
		heart(listing).performClick();
		assertEquals("Please sign in first", ShadowToast.getTextOfLatestToast());

		// Signs in through Login_Meldalin directly with an empty listener; the wait that follows
		// detects the result through the application's wish list id instead.
		new Login_Meldalin(listing, new LoggingListener() {
			public void onSuccess() {
			}

			public void onFailure(int code) {
			}
		}).doLogin(RAVI, "ravi5678");
		// signing in finds or creates the app's wish list
		TestSupport.waitFor("the app's wish list", new Callable<Boolean>() {
			public Boolean call() {
				return ((MeldalinApplication) listing.getApplication()).getWishListId() != null;
			}
		});
		assertEquals(Collections.emptyList(), androidAppList());

		heart(listing).performClick();
		TestSupport.waitFor("the heart on", new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.TRUE.equals(heart(listing).getTag());
			}
		});
		assertEquals("true true", state(heart(listing)));
		assertEquals(Arrays.asList(1001), androidAppList());
		// A newly built listing also shows the heart on, so the state survives rebuilding the
		// listing.
		assertEquals("true true", state(heart(dresses())));

		heart(listing).performClick();
		TestSupport.waitFor("the heart off", new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.FALSE.equals(heart(listing).getTag());
			}
		});
		assertEquals("false false", state(heart(listing)));
		assertEquals(Collections.emptyList(), androidAppList());

		// the shop forgets the session: its answer is a failure
		ShopServer.get().reset();
		heart(listing).performClick();
		// Any shown dialog counts, matched by its first visible text being Server error.
		TestSupport.waitFor("the server error", new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					if (dialog.isShowing() && TestSupport.text(dialog).startsWith("Server error|")) {
						return true;
					}
				}
				return false;
			}
		});
		// The failed request leaves the heart off.
		assertEquals("false false", state(heart(listing)));
	}
}
