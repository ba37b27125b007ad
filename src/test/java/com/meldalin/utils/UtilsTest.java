/*
 * Unit checks for Utils. The product helpers run on a product loaded through LoadDataAsync from
 * the shop stub's search answer. getEventsTime's countdown text is checked for start and end times
 * placed relative to now. product() waits until the listener has stored the answer and then picks
 * the product by its entity_id.
 */
package com.meldalin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.meldalin.ShopTestRunner;
import com.meldalin.TestSupport;
import com.meldalin.data.ProductData;
import com.meldalin.data.ProductListData;
import com.meldalin.main.LoadingListener;
import com.meldalin.tasks.LoadDataAsync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(ShopTestRunner.class)
public class UtilsTest {

	private static final long MIN = 60000L;
	private static final long HOUR = 60 * MIN;
	private static final long DAY = 24 * HOUR;

	@Test
	public void productHelpersReadAProductOfTheCatalogue() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ProductData dress = product(activity, "floral maxi dress", 1001);
		assertEquals(Arrays.asList("S", "M", "XL"), Utils.getAvailablesizes(dress));
		assertEquals("201", Utils.getSelectedSizeId(dress, "S"));
		assertEquals("204", Utils.getSelectedSizeId(dress, "XL"));
		assertEquals("11", Utils.getColorId(dress));
		assertEquals("http://www.shop.example/media/sizechart/apparel.png", Utils.getSizeChartUrl(dress));
		// A size code such as "2l" maps to its label, while "40cm", which has no label, comes back
		// unchanged.
		assertEquals("XXL", Utils.getSizeString(activity, "2l"));
		assertEquals("40cm", Utils.getSizeString(activity, "40cm"));
	}

	@Test
	public void eventTimeTextCountsToTheStartOrTheEnd() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		long now = System.currentTimeMillis();
		// A start two days and one hour away shows whole days only: "Starts in 2 days".
		assertEquals("Starts in 2 days", Utils.getEventsTime(at(f, now + 2 * DAY + HOUR), at(f, now + 5 * DAY), f));
		// The extra 30 seconds absorb the time the test takes to run, so 45 min 30 s, less a few
		// milliseconds, still reads "45 min".
		assertEquals("Starts in 45 min", Utils.getEventsTime(at(f, now + 45 * MIN + 30000), at(f, now + DAY), f));
		// Once the event has started it counts to the end: 3 hr 5 min 30 s reads "3 hr 5 min".
		assertEquals("Ends in 3 hr 5 min", Utils.getEventsTime(at(f, now - DAY), at(f, now + 3 * HOUR + 5 * MIN + 30000), f));
		// With 2 hr 30 s left there are no whole minutes, and the text reads just "2 hr".
		assertEquals("Ends in 2 hr", Utils.getEventsTime(at(f, now - DAY), at(f, now + 2 * HOUR + 30000), f));
		// An event that ended a day ago yields null.
		assertNull(Utils.getEventsTime(at(f, now - 2 * DAY), at(f, now - DAY), f));
	}

	private static String at(SimpleDateFormat f, long time) {
		return f.format(new Date(time));
	}

	/** The product with that id from the shop's search answer, as the listing screens load it. */
	private static ProductData product(Activity activity, String keyword, int id) {
		// A one-element array lets the anonymous listener hand the answer back from its callback.
		final ProductListData[] answer = new ProductListData[1];
		new LoadDataAsync<ProductListData>(activity, new LoadingListener() {
			@Override
			public void onLoadingComplete(Object obj) {
				answer[0] = (ProductListData) obj;
			}

			@Override
			public void onLoadingComplete() {
			}

			@Override
			public void onError(Object error) {
				// A failed search fails the test at once instead of leaving the answer empty.
				throw new AssertionError("search failed: " + error);
			}
		}, ProductListData.class, "http://www.shop.example/code/index.php/categories/search?keyword="
				+ keyword.replace(' ', '+') + "&view_type=json&mobile_app=yes", false, null, false).execute();
		TestSupport.waitFor("search", () -> answer[0] != null);
		for (ProductData p : answer[0].getProductList()) {
			// entity_id comes back as some Number type, so it is compared through intValue().
			if (((Number) p.getProductData().get("entity_id")).intValue() == id) {
				return p;
			}
		}
		throw new AssertionError("no product " + id);
	}
}
