/*
 * Runs searches the way the search widget starts them: a screen's action bar SearchView submits,
 * the started ACTION_SEARCH intent is parcelled and used to build SearchActivity, and its visible
 * text is compared with products from the shop server. It also checks that submitted queries are
 * saved as recent suggestions, that a second search on the results screen arrives as a new intent,
 * and how suggestions are ranked and picked. A shadow SearchManager reads the searchable
 * configuration from the manifest so SearchView can be wired to SearchActivity.
 */
package com.meldalin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.meldalin.ShopTestRunner;
import com.meldalin.TestSupport;
import com.meldalin.main.brands.BrandsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
@Config(shadows = SearchActivityTest.DeviceSearchManager.class)
public class SearchActivityTest {

	/** Robolectric's SearchManager knows no searchable activity; a device reads it from the manifest. */
	@Implements(SearchManager.class)
	public static class DeviceSearchManager extends ShadowSearchManager {
		@Implementation
		protected SearchableInfo getSearchableInfo(ComponentName name) {
			Context app = RuntimeEnvironment.getApplication();
			try {
				return SearchableInfo.getActivityMetaData(app,
						app.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA), 0);
			} catch (PackageManager.NameNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	@Before
	public void setUp() {
		ShopServer.get().reset();
	}

	/** Taps the action bar's search item and returns the SearchView it expands. */
	private static SearchView openSearch(Activity activity) {
		activity.findViewById(R.id.action_search).performClick();
		return find(activity.getWindow().getDecorView());
	}

	/**
	 * Depth-first walk returning the first SearchView found, or null when there is none.
	 */
	private static SearchView find(View view) {
		if (view instanceof SearchView) {
			return (SearchView) view;
		}
		// The loop condition checks for ViewGroup before casting, so a leaf view falls straight
		// through to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SearchView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static ActivityController<SearchActivity> results(Activity from) {
		// Takes the intent the submitted query started, which must be ACTION_SEARCH, and builds
		// SearchActivity from its parcelled copy; settling lets the results load.
		Intent search = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		ActivityController<SearchActivity> controller = Robolectric
				.buildActivity(SearchActivity.class, TestSupport.parcel(search)).setup().visible();
		TestSupport.settle();
		return controller;
	}

	private static List<String> recentQueries() {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://" + SearchSuggestionProvider.AUTHORITY + "/suggestions"), null, null, null, "date");
		List<String> queries = new ArrayList<String>();
		while (cursor.moveToNext()) {
			queries.add(cursor.getString(cursor.getColumnIndex("query")));
		}
		return queries;
	}

	@Test
	public void searchShowsTheProductsAndASecondSearchReplacesThem() {
		Activity brands = Robolectric.buildActivity(BrandsActivity.class).setup().visible().get();
		openSearch(brands).setQuery("dress", true);
		ActivityController<SearchActivity> controller = results(brands);
		SearchActivity search = controller.get();
		// Each product adds its brand, name and two prices to the text, after the Filter label.
		assertTrue(TestSupport.text(search).startsWith(
				"Filter|Aurelle|Floral Maxi Dress|₹ 1499|₹ 2499|Zariya|Wrap Midi Dress|₹ 1299|₹ 2599|"));

		// the results screen is singleTop: a search from it arrives as a new intent
		openSearch(search).setQuery("zzzq", true);
		// The started intent is handed to the same controller through newIntent instead of
		// building a second activity, and the earlier products must then be gone.
		Intent second = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), second.getComponent().getClassName());
		controller.newIntent(TestSupport.parcel(second));
		TestSupport.settle();
		String screen = TestSupport.text(search);
		assertTrue(screen, screen.startsWith("No more products|"));
		assertFalse(screen, screen.contains("Dress"));
		// Recent queries are written in the background, hence the poll; both must be there in
		// submission order.
		TestSupport.waitFor("both recent queries", new Callable<Boolean>() {
			public Boolean call() {
				return recentQueries().equals(Arrays.asList("dress", "zzzq"));
			}
		});
	}

	@Test
	public void aTermWithAnAmpersandAndSpacesIsSearchedWhole() {
		final Activity search = Robolectric.buildActivity(SearchActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Bed Linen & Quilts")).setup().visible().get();
		TestSupport.waitFor("the product", () -> TestSupport.text(search).contains("|Kantha Quilt|"));
		// the end of the list, laid out again, shows that no page is left
		shadowOf((ListView) search.findViewById(R.id.lv_productlist)).populateItems();
		// The exact string proves there is a single product and that the end-of-list footer is
		// shown.
		assertEquals("Filter|Amara Home|Kantha Quilt|₹ 3999|₹ 5999|No more products|Meldalin|", TestSupport.text(search));
	}

	@Test
	public void suggestionsComeExactThenPrefixThenAnyAndAPickedOneIsSearched() {
		// The terms are given directly; only three of the four come back for the query below.
		SearchSuggestionContentProvider.setSearchTerms(new String[] { "Red Dress", "Dresses", "Kurta", "DRESS" });
		// the URI a SearchView builds from the searchable config for the typed "Dress"
		Cursor suggestions = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://com.meldalin.main.SearchSuggestionContentProvider/search_suggest_query/Dress?limit=50"),
				null, null, null, null);
		List<String> rows = new ArrayList<String>();
		while (suggestions.moveToNext()) {
			rows.add(suggestions.getString(0) + " " + suggestions.getString(1) + " " + suggestions.getString(2));
		}
		// For "Dress": DRESS at index 3 matches exactly, Dresses at 1 starts with it and Red Dress
		// at 0 only contains it, while Kurta at 2 is left out; each row reads the index, then the
		// lower-cased term twice.
		assertEquals(Arrays.asList("3 dress dress", "1 dresses dresses", "0 red dress red dress"), rows);

		// the search box offers the recent queries that match what is typed
		Activity brands = Robolectric.buildActivity(BrandsActivity.class).setup().visible().get();
		// a device's window manager tells the window it is shown; SearchView asks for suggestions only then
		ReflectionHelpers.callInstanceMethod(brands.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
				ClassParameter.from(boolean.class, true));
		// Submitting sneakers stores it as a recent query for the suggestion check below.
		openSearch(brands).setQuery("sneakers", true);
		results(brands);
		TestSupport.waitFor("the recent query", () -> recentQueries().contains("sneakers"));
		final SearchView searchView = openSearch(brands);
		AutoCompleteTextView text = (AutoCompleteTextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
		text.setText("sne");
		// Typing "sne" must offer exactly one suggestion, the stored query.
		TestSupport.waitFor("the suggestion", () -> searchView.getSuggestionsAdapter().getCount() == 1);
		Cursor offered = searchView.getSuggestionsAdapter().getCursor();
		offered.moveToFirst();
		assertEquals("sneakers", offered.getString(offered.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		// Calls the field's item click listener for row 0 as a tap on the suggestion would, which
		// must start a new search for it.
		text.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertTrue(TestSupport.text(results(brands).get()).contains("|Canvas Low-Top Sneakers|"));
	}
}
