/*
 * Exercises the filters screen the way a user reaches it. A listing's filter button starts the
 * screen for a result, and the test builds the screen from that recorded request. The test then
 * picks a type and a value, taps apply and hands the result back to the listing, waits for the
 * filtered products and counts the search requests that the reload sent. Listings are either a
 * tabbed category product list or search results. mRequest holds the request from the last
 * openFilters call, so each apply must follow the openFilters it belongs to. The last test builds
 * the type-list adapter on its own to check that a recycled row loses its highlight.
 */
package com.meldalin.main.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.meldalin.adapters.FiltersListAdapter;
import com.meldalin.data.FiltersDataObject;
import com.meldalin.main.R;
import com.meldalin.main.SearchActivity;
import com.meldalin.main.categories.Category_ProductList_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
public class FiltersActivityTest {

	/**
	 * Set by openFilters and read by apply to deliver the result.
	 */
	private Intent mRequest;

	@Before
	public void setUp() {
		ShopServer.get().reset();
	}

	private FiltersActivity openFilters(Activity listing) {
		listing.findViewById(R.id.btn_filter).performClick();
		// Robolectric does not start the next screen itself, so the recorded request intent is
		// used to build the filters screen.
		mRequest = shadowOf(listing).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(FiltersActivity.class, TestSupport.parcel(mRequest)).setup().visible().get();
	}

	/** Shows the type in the left list and taps a row of its values (the list with that id). */
	private static void pick(FiltersActivity filters, int typeRow, int valuesId, int valueRow) {
		// Taps a type in the left list and lets the main looper run, so that type's values list is
		// shown and filled.
		shadowOf((ListView) filters.findViewById(R.id.lv_filter_types)).performItemClick(typeRow);
		shadowOf(Looper.getMainLooper()).idle();
		ListView values = (ListView) filters.findViewById(valuesId);
		shadowOf(values).populateItems();
		// A negative row only shows the type's values, without tapping any of them.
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
				// Appends the text of each checked row in list order.
				out.append(TestSupport.text(values.getChildAt(i)));
			}
		}
		return out.toString();
	}

	private void apply(final Activity listing, FiltersActivity filters, final String expected) {
		filters.findViewById(R.id.btn_filters_apply).performClick();
		// Apply must finish the filters screen at once.
		assertTrue(filters.isFinishing());
		// Delivers the result code and intent to the listing as its activity result, under the
		// request recorded by openFilters.
		shadowOf(listing).receiveResult(mRequest, shadowOf(filters).getResultCode(),
				TestSupport.parcel(shadowOf(filters).getResultIntent()));
		// The reload finishes later, so the test waits until the listing's text contains the
		// expected products.
		TestSupport.waitFor(expected, new Callable<Boolean>() {
			public Boolean call() {
				return TestSupport.text(listing).contains(expected);
			}
		});
	}

	private static int requested(String url) {
		// Counts exact matches of the full search request, so a load that is repeated shows up as
		// 2.
		return Collections.frequency(ShopServer.get().requests(), "GET /code/index.php/categories/search?" + url);
	}

	@Test
	public void filteringAGridReloadsItAndKeepsTheChoiceUntilAllClearsIt() {
		Activity listing = listing("Dresses", "http://www.shop.example/ladies/dresses");
		FiltersActivity filters = openFilters(listing);
		// Type row 4 is Brand; value row 6 is Zariya, counting All Brands at 0 and the letter rows
		// A, L and Z among the values.
		pick(filters, 4, R.id.lv_filters_brand, 6);
		// The text of the type list's parent covers both lists: the types, with a 1 after Brand
		// for its one chosen value, and the brand values with their counts.
		assertEquals("Sort|Category|Product|Size|Brand|1|Discount|Colour|Price|All Brands|A|Aurelle|(4)|L|Lumiere|(1)|Z|Zariya|(3)|",
				TestSupport.text((View) filters.findViewById(R.id.lv_filter_types).getParent()));
		apply(listing, filters, "Filter|Zariya|Wrap Midi Dress|₹ 1299|₹ 2599|Zariya|Tiered Cotton Dress|₹ 899|₹ 1499|"
				+ "Zariya|Embroidered Anarkali Dress|₹ 3499|₹ 4999|Meldalin|");
		// The reload asks for the listing's category with brand=Zariya.
		assertEquals(1, requested("category_ids=11&categoryUrl=ladies/dresses&sort=new_bestselling&brand=Zariya&&showOfs=1"
				+ "&view_type=json&mobile_app=yes&&page=1"));

		filters = openFilters(listing);
		pick(filters, 4, R.id.lv_filters_brand, -1);
		// On reopening, the screen still marks Zariya as chosen.
		assertEquals("Zariya|(3)|", checked(filters, R.id.lv_filters_brand, R.id.iv_filter_brands_showselected));
		// Row 0, All Brands, clears the brand choice.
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
		// Sort is type row 0, and value row 3 is 'Price: low to high', which adds sort=price after
		// the search's own sort=score.
		pick(filters, 0, R.id.lv_filters_type, 3);
		apply(listing, filters, "Filter|Zariya|Tiered Cotton Dress|₹ 899|₹ 1499|Aurelle|Polka Dot Skater Dress|₹ 999|₹ 1299|"
				+ "Zariya|Wrap Midi Dress|₹ 1299|₹ 2599|Aurelle|Floral Maxi Dress|₹ 1499|₹ 2499|");
		assertEquals(1, requested("keyword=dress&sort=score&issearch=1&view_type=json&mobile_app=yes&sort=price&&page=1"));

		filters = openFilters(listing);
		// The chosen sort is still marked when the screen is opened again.
		assertEquals("Price: low to high|", checked(filters, R.id.lv_filters_type, R.id.iv_showselected));
	}

	private static Activity listing(String tab, String url) {
		// product_data maps each tab title to its URL, so one entry gives one tab.
		HashMap<String, Object> tabs = new HashMap<String, Object>();
		tabs.put(tab, url);
		Activity listing = Robolectric.buildActivity(Category_ProductList_Activity.class,
				TestSupport.parcel(new Intent().putExtra("product_data", tabs))).setup().visible().get();
		TestSupport.settle();
		return listing;
	}

	@Test
	public void aNameWithAnAmpersandFiltersByThatName() {
		Activity listing = listing("Bed Linen", "http://www.shop.example/home-fashion/bed-linen");
		FiltersActivity filters = openFilters(listing);
		// Type row 2 is Product; value row 3 is the name containing an ampersand, and the listing
		// must then show the product that matches it.
		pick(filters, 2, R.id.lv_filters_type, 3);
		apply(listing, filters, "Filter|Amara Home|Kantha Quilt|");
	}

	@Test
	public void filtersAppliedWhileAPageLoadsShowOnlyTheFilteredProducts() {
		Activity listing = listing("Ladies", "http://www.shop.example/ladies");
		FiltersActivity filters = openFilters(listing);
		// A brand is picked before the listing scrolls and is applied while the next page is still
		// being fetched.
		pick(filters, 4, R.id.lv_filters_brand, 4);
		ListView products = (ListView) listing.findViewById(R.id.lv_productlist);
		// the next page is asked for as the list is scrolled to its end
		products.setSelection(products.getCount() - 1);
		shadowOf(products).populateItems();
		apply(listing, filters, "Kestrel|Kitten Heel Mules|");
		// the end of the list shows that no page is left
		shadowOf(products).populateItems();
		TestSupport.settle();
		shadowOf(products).populateItems();
		// Only the filtered products and the footer remain, so the page fetched before the filter
		// added none of its products.
		assertEquals("Kestrel|Block Heel Sandals|₹ 1799|₹ 2999|Kestrel|Kitten Heel Mules|₹ 1299|No more products|",
				TestSupport.text(products));
	}

	/** Shows the type, scrolls its values down to the row and taps it; returns the tapped row. */
	private static View tapScrolled(FiltersActivity filters, int typeRow, int valuesId, int valueRow) {
		shadowOf((ListView) filters.findViewById(R.id.lv_filter_types)).performItemClick(typeRow);
		shadowOf(Looper.getMainLooper()).idle();
		ListView values = (ListView) filters.findViewById(valuesId);
		// Selecting the row makes it the first visible one, which the assertion checks because the
		// tap uses child 0.
		values.setSelection(valueRow);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(valueRow, values.getFirstVisiblePosition());
		View row = values.getChildAt(0);
		// The tap passes the scrolled adapter position rather than the child index 0, so the mark
		// must follow the position.
		values.performItemClick(row, valueRow, valueRow);
		return row;
	}

	@Test
	public void aValueTappedInAScrolledListShowsItsMark() {
		Activity listing = Robolectric.buildActivity(SearchActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "a")).setup().visible().get();
		TestSupport.settle();
		// In the search results for 'a', row 5 of the Product values is Duvet Covers.
		View product = tapScrolled(openFilters(listing), 2, R.id.lv_filters_type, 5);
		assertEquals("Duvet Covers|(1)|", TestSupport.text(product));
		assertEquals(View.VISIBLE, product.findViewById(R.id.iv_showselected).getVisibility());
		// A second filters screen is opened from the same listing for the brand check.
		View brand = tapScrolled(openFilters(listing), 4, R.id.lv_filters_brand, 5);
		assertEquals("Aurelle|(6)|", TestSupport.text(brand));
		assertEquals(View.VISIBLE, brand.findViewById(R.id.iv_filter_brands_showselected).getVisibility());
	}

	@Test
	public void aTypeRowReusedForAnUnselectedTypeLosesTheHighlight() {
		ArrayList<FiltersDataObject> types = new ArrayList<FiltersDataObject>();
		for (String name : new String[] { "Sort", "Brand" }) {
			FiltersDataObject type = new FiltersDataObject();
			type.setFilterName(name);
			// Only the first type, Sort, is selected.
			type.setSelected(types.isEmpty());
			types.add(type);
		}
		// Built without running its lifecycle; the activity only serves as the adapter's context.
		FiltersActivity activity = Robolectric.buildActivity(FiltersActivity.class).get();
		FiltersListAdapter adapter = new FiltersListAdapter(activity, R.layout.layout_filters_listitem, types);
		ListView parent = new ListView(activity);
		View row = adapter.getView(0, null, parent);
		assertNotNull(row.getBackground());
		// Reusing the highlighted row for the unselected Brand must clear its background to null.
		assertNull(adapter.getView(1, row, parent).getBackground());
	}
}
