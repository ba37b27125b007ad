package com.meldalin.main.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.meldalin.ShopTestRunner;
import com.meldalin.TestSupport;
import com.meldalin.main.R;
import com.meldalin.main.SearchActivity;
import com.meldalin.main.categories.Category_ProductList_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
public class FiltersActivityTest {

	private Intent mRequest;

	@Before
	public void setUp() {
		ShopServer.get().reset();
	}

	private FiltersActivity openFilters(Activity listing) {
		listing.findViewById(R.id.btn_filter).performClick();
		mRequest = shadowOf(listing).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(FiltersActivity.class, TestSupport.parcel(mRequest)).setup().visible().get();
	}

	/** Shows the type in the left list and taps a row of its values (the list with that id). */
	private static void pick(FiltersActivity filters, int typeRow, int valuesId, int valueRow) {
		shadowOf((ListView) filters.findViewById(R.id.lv_filter_types)).performItemClick(typeRow);
		shadowOf(Looper.getMainLooper()).idle();
		ListView values = (ListView) filters.findViewById(valuesId);
		shadowOf(values).populateItems();
		if (valueRow >= 0) {
			shadowOf(values).performItemClick(valueRow);
			// the counts are loaded again for the new choice
			TestSupport.settle();
		}
	}

	/** The rows of the shown values list whose check mark is visible (section rows have none). */
	private static String checked(FiltersActivity filters, int valuesId, int checkId) {
		ListView values = (ListView) filters.findViewById(valuesId);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < values.getChildCount(); i++) {
			View check = values.getChildAt(i).findViewById(checkId);
			if (check != null && check.getVisibility() == View.VISIBLE) {
				out.append(TestSupport.text(values.getChildAt(i)));
			}
		}
		return out.toString();
	}

	private void apply(final Activity listing, FiltersActivity filters, final String expected) {
		filters.findViewById(R.id.btn_filters_apply).performClick();
		assertTrue(filters.isFinishing());
		shadowOf(listing).receiveResult(mRequest, shadowOf(filters).getResultCode(),
				TestSupport.parcel(shadowOf(filters).getResultIntent()));
		TestSupport.waitFor(expected, new Callable<Boolean>() {
			public Boolean call() {
				return TestSupport.text(listing).contains(expected);
			}
		});
	}

	private static int requested(String url) {
		return Collections.frequency(ShopServer.get().requests(), "GET /code/index.php/categories/search?" + url);
	}

	@Test
	public void filteringAGridReloadsItAndKeepsTheChoiceUntilAllClearsIt() {
		HashMap<String, Object> tabs = new HashMap<String, Object>();
		tabs.put("Dresses", "http://www.shop.example/ladies/dresses");
		Activity listing = Robolectric.buildActivity(Category_ProductList_Activity.class,
				TestSupport.parcel(new Intent().putExtra("product_data", tabs))).setup().visible().get();
		TestSupport.settle();

		FiltersActivity filters = openFilters(listing);
		pick(filters, 4, R.id.lv_filters_brand, 6);
		assertEquals("Sort|Category|Product|Size|Brand|1|Discount|Colour|Price|All Brands|A|Aurelle|(4)|L|Lumiere|(1)|Z|Zariya|(3)|",
				TestSupport.text((View) filters.findViewById(R.id.lv_filter_types).getParent()));
		apply(listing, filters, "Filter|Zariya|Wrap Midi Dress|₹ 1299|₹ 2599|Zariya|Tiered Cotton Dress|₹ 899|₹ 1499|"
				+ "Zariya|Embroidered Anarkali Dress|₹ 3499|₹ 4999|Meldalin|");
		assertEquals(1, requested("category_ids=11&categoryUrl=ladies/dresses&sort=new_bestselling&brand=Zariya&&showOfs=1"
				+ "&view_type=json&mobile_app=yes&&page=1"));

		filters = openFilters(listing);
		pick(filters, 4, R.id.lv_filters_brand, -1);
		assertEquals("Zariya|(3)|", checked(filters, R.id.lv_filters_brand, R.id.iv_filter_brands_showselected));
		pick(filters, 4, R.id.lv_filters_brand, 0);
		apply(listing, filters, "Filter|Aurelle|Floral Maxi Dress|");
		// first load and reload
		assertEquals(2, requested("category_ids=11&categoryUrl=ladies/dresses&sort=new_bestselling&&showOfs=1"
				+ "&view_type=json&mobile_app=yes&&page=1"));
	}

	@Test
	public void sortingSearchResultsOrdersThemAndKeepsTheSort() {
		Activity listing = Robolectric.buildActivity(SearchActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "dress")).setup().visible().get();
		TestSupport.settle();

		FiltersActivity filters = openFilters(listing);
		pick(filters, 0, R.id.lv_filters_type, 3);
		apply(listing, filters, "Filter|Zariya|Tiered Cotton Dress|₹ 899|₹ 1499|Aurelle|Polka Dot Skater Dress|₹ 999|₹ 1299|"
				+ "Zariya|Wrap Midi Dress|₹ 1299|₹ 2599|Aurelle|Floral Maxi Dress|₹ 1499|₹ 2499|");
		assertEquals(1, requested("keyword=dress&sort=score&issearch=1&view_type=json&mobile_app=yes&sort=price&&page=1"));

		filters = openFilters(listing);
		assertEquals("Price: low to high|", checked(filters, R.id.lv_filters_type, R.id.iv_showselected));
	}
}
