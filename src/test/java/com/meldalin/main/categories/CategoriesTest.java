/*
 * Drives the category screens under Robolectric against the test shop server, which is reset
 * before each test. The tests walk from the navigation drawer through the all-categories list, a
 * category's entries and its sub-entries to either a tabbed product list or a plain product grid.
 * Along the way they check row texts, loaded images, which screen is started next and which
 * requests reached the server. The list helper waits for an adapter with rows and then lays the
 * rows out, so later getChildAt calls and taps find real child views. One test pages through a
 * grid by scrolling, and the last builds the entry adapter directly to check how a recycled row is
 * rebound.
 */
package com.meldalin.main.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldalin.ShopTestRunner;
import com.meldalin.TestSupport;
import com.meldalin.adapters.CategoryItemAdapter;
import com.meldalin.data.CategoryItemDataObject;
import com.meldalin.main.R;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.main.events.RealTabHost;
import com.meldalin.main.events.Taps;
import com.meldalin.main.productpage.ProductPageActivity;
import com.meldalin.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class CategoriesTest {

	// The request for the shop's header data; the first test checks that going back to all
	// categories does not send it again.
	private static final String HEADER = "GET /code/index.php/header?view_type=json&mobile_app=yes";

	@Before
	public void setUp() {
		// Resets the shop server so that state and requests from an earlier test do not leak into
		// this one's checks.
		ShopServer.get().reset();
	}

	// Finds the list and waits until it has an adapter with at least one row, then has Robolectric
	// create the row views; callers rely on those child views when they read or tap rows.
	private static ListView list(android.app.Activity activity, int id) {
		final ListView list = (ListView) activity.findViewById(id);
		TestSupport.waitFor("the list", () -> list.getAdapter() != null && list.getCount() > 0);
		shadowOf(list).populateItems();
		return list;
	}

	// Starts the events screen, lets pending work settle, taps the shop-by-category group in the
	// drawer and returns the all-categories screen that this starts.
	private static AllCategoriesActivity allCategories() {
		EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().visible().get();
		TestSupport.settle();
		Taps.drawer(events, Constants.NavDrawer_GroupType.SHOP_BY_CATEGORY);
		return TestSupport.next(events, AllCategoriesActivity.class);
	}

	@Test
	public void fromAllCategoriesToAProductGrid() {
		AllCategoriesActivity all = allCategories();
		ListView categories = list(all, R.id.lv_categorieslist);
		// Four top categories in the server's order; the text helper ends every item with '|'.
		assertEquals("LADIES|MEN|INTERNATIONAL|HOMEFASHION|", TestSupport.text(categories));
		final ImageView background = (ImageView) categories.getChildAt(0).findViewById(R.id.iv_category_bg);
		// Waits only for the first row's background image, as a sign that image loading works at
		// all.
		TestSupport.waitFor("the background", () -> background.getDrawable() != null);

		// Row 0 is LADIES, which opens that category's entries.
		Taps.row(categories, 0);
		Category_ItemActivity ladies = TestSupport.next(all, Category_ItemActivity.class);
		ListView entries = list(ladies, R.id.lv_categoryitem_list);
		assertEquals("Sale events|Clothing|Footwear|", TestSupport.text(entries));
		final ImageView icon = (ImageView) entries.getChildAt(1).findViewById(R.id.iv_categoryitem_icon);
		TestSupport.waitFor("the icon", () -> icon.getDrawable() != null);

		// Row 1 is Clothing; row 0, Sale events, opens the events tab instead, as the next test
		// checks.
		Taps.row(entries, 1);
		Category_SubItemActivity clothing = TestSupport.next(ladies, Category_SubItemActivity.class);
		ListView subEntries = list(clothing, R.id.lv_category_subitem_list);
		assertEquals("Dresses|Tops and kurtas|All ladies|Festive kurtas|", TestSupport.text(subEntries));

		// Dresses opens the tabbed product list; its tab labels are read from the TabWidget,
		// android.R.id.tabs.
		Taps.row(subEntries, 0);
		Category_ProductList_Activity dresses = TestSupport.next(clothing, Category_ProductList_Activity.class);
		assertEquals("Summer Dresses|All Dresses|", TestSupport.text(dresses.findViewById(android.R.id.tabs)));
		// The first fragment is taken to be the first tab, Summer Dresses, whose product list is
		// read below.
		List<Fragment> tabs = dresses.getSupportFragmentManager().getFragments();
		ListView summer = (ListView) tabs.get(0).getView().findViewById(R.id.lv_productlist);
		TestSupport.waitFor("the first tab's products", () -> summer.getCount() > 0);
		shadowOf(summer).populateItems();
		// Each product shows brand, name, price and old price, so one product takes four '|'
		// items.
		assertTrue(TestSupport.text(summer).startsWith("Aurelle|Floral Maxi Dress|₹ 1499|₹ 2499|Zariya|Wrap Midi Dress|"));

		// Taps row 3 of the same sub-entry list, Festive kurtas, which opens a plain grid instead
		// of tabs; the grid is fed from the festive-kurtas sale URL checked below.
		Taps.row(subEntries, 3);
		CategoryProductActivity festive = TestSupport.next(clothing, CategoryProductActivity.class);
		ListView grid = list(festive, R.id.lv_products_list);
		assertTrue(TestSupport.text(grid).startsWith("Zariya|Block Print Kurta|₹ 1199|₹ 1799|Zariya|Chikankari Kurta|"));
		assertTrue(ShopServer.get().requests().contains("GET /sale/festive-kurtas/?view_type=json&mobile_app=yes"));

		// Marks how many requests have been made so far, so the header check only looks at
		// requests made after this point.
		int requests = ShopServer.get().requests().size();
		Taps.drawer(festive, Constants.NavDrawer_GroupType.SHOP_BY_CATEGORY);
		AllCategoriesActivity again = TestSupport.next(festive, AllCategoriesActivity.class);
		assertEquals("LADIES|MEN|INTERNATIONAL|HOMEFASHION|", TestSupport.text(list(again, R.id.lv_categorieslist)));
		// The header request must not appear after the mark, which means the second visit to all
		// categories reuses what was loaded on the first.
		assertFalse(ShopServer.get().requests().subList(requests, ShopServer.get().requests().size()).contains(HEADER));
	}

	@Test
	public void saleEventsAndInternationalOpenTheirEventsTab() {
		AllCategoriesActivity all = allCategories();
		Taps.row(list(all, R.id.lv_categorieslist), 2);
		// Row 2, INTERNATIONAL, does not open an entry list; it opens the events screen with tab 3
		// selected.
		assertEquals(3, Taps.tabs(TestSupport.next(all, EventsActivity.class)).getCurrentTab());

		// The same all-categories list is used again for the second path.
		Taps.row(list(all, R.id.lv_categorieslist), 0);
		Category_ItemActivity ladies = TestSupport.next(all, Category_ItemActivity.class);
		Taps.row(list(ladies, R.id.lv_categoryitem_list), 0);
		// Sale events, row 0 of LADIES, opens the events screen at tab 1.
		assertEquals(1, Taps.tabs(TestSupport.next(ladies, EventsActivity.class)).getCurrentTab());
	}

	/** The product cell that shows the name, or null while it is not on the screen. */
	private static View cell(ListView grid, String name) {
		// Each list row is a group that holds several product cells, so the search goes row by row
		// and then cell by cell, matching the name view's text exactly; a cell without a name view
		// is skipped.
		for (int i = 0; i < grid.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				TextView cellName = (TextView) row.getChildAt(j).findViewById(R.id.tv_productlistitem_name);
				if (cellName != null && name.equals(cellName.getText().toString())) {
					return row.getChildAt(j);
				}
			}
		}
		// Null means no shown cell has this name; the paging test relies on this to tell whether a
		// product is on screen.
		return null;
	}

	@Test
	public void pagesLoadAsTheUserScrollsAndTheFooterEndsTheLastOne() {
		// Opens the grid directly with the URL and title extras, skipping the category screens.
		Intent intent = new Intent().putExtra("product_url", "http://www.shop.example/ladies")
				.putExtra("activity_title", "All ladies");
		CategoryProductActivity activity = Robolectric.buildActivity(CategoryProductActivity.class, intent).setup().visible().get();
		ListView grid = list(activity, R.id.lv_products_list);
		TextView pageNum = (TextView) activity.findViewById(R.id.tv_pagenum);
		// The counter shows the current page over the total number of pages: 1/4 after the first
		// load.
		assertEquals("1/4", pageNum.getText().toString());

		TextView mrp = (TextView) cell(grid, "Floral Maxi Dress").findViewById(R.id.tv_productlistitem_oldprice);
		// An old price is drawn struck through; a product that has no old price hides the view
		// with GONE.
		assertTrue((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(View.GONE, cell(grid, "Striped Boat Neck Top").findViewById(R.id.tv_productlistitem_oldprice).getVisibility());
		cell(grid, "Floral Maxi Dress").performClick();
		// Tapping an ordinary product cell starts the product page.
		assertEquals(ProductPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		boolean soldOutSeen = false;
		Set<String> pagesSeen = new LinkedHashSet<String>();
		// Selects each row from 1 to the end in turn, lets loading settle after each and records
		// the counter. The LinkedHashSet keeps the order in which values were first seen and drops
		// repeats. getCount is read again on each pass, so rows added by later pages are walked
		// too.
		for (int row = 1; row < grid.getCount(); row++) {
			grid.setSelection(row);
			TestSupport.settle();
			pagesSeen.add(pageNum.getText().toString());
			View soldOut = cell(grid, "Denim Shirt Dress");
			// The sold-out checks run only the first time that product comes into view.
			if (soldOut != null && !soldOutSeen) {
				soldOutSeen = true;
				assertEquals(View.VISIBLE, soldOut.findViewById(R.id.ib_soldout).getVisibility());
				soldOut.performClick();
				// Tapping a sold-out cell starts no screen at all.
				assertNull(shadowOf(activity).getNextStartedActivity());
			}
		}
		assertTrue(soldOutSeen);
		assertTrue(TestSupport.text(grid).endsWith("|No more products|"));
		// While scrolling, the counter is expected to show 1/4 to 3/4; page 4 is still requested,
		// as checked below.
		assertEquals("[1/4, 2/4, 3/4]", pagesSeen.toString());
		String pages = ShopServer.get().requests().toString();
		// The first page comes from the plain category URL; the trailing comma is there because
		// the request list's toString separates its entries with ', '.
		assertTrue(pages.contains("GET /ladies/?view_type=json&mobile_app=yes,"));
		// Later pages use the categoryUrl query with the default sort and a page number.
		assertTrue(pages.contains("categoryUrl=ladies&sort=new_bestselling&&showOfs=1&view_type=json&mobile_app=yes&&page=4"));
		// Nothing beyond the fourth of the four pages is asked for.
		assertFalse(pages.contains("page=5"));
	}

	@Test
	public void aReusedRowShowsTheIconCountAndTagOfItsOwnItem() {
		// Two items parsed from JSON: the first has a count and a value URL but no icon, the
		// second has an icon but no count or value.
		ArrayList<CategoryItemDataObject> items = new ArrayList<CategoryItemDataObject>();
		items.add(new Gson().fromJson("{'name':'sale events','numOfItems':'12','value':'http://www.shop.example/sale'}",
				CategoryItemDataObject.class));
		items.add(new Gson().fromJson("{'name':'clothing','icon':'http://static.shop.example/media/clothing.jpg'}",
				CategoryItemDataObject.class));
		// The activity is built without running its lifecycle; it serves only as the adapter's
		// context.
		Category_ItemActivity activity = Robolectric.buildActivity(Category_ItemActivity.class).get();
		CategoryItemAdapter adapter = new CategoryItemAdapter(activity, R.layout.layout_categoryitem_listitem, items);
		ListView parent = new ListView(activity);
		// With no convertView the adapter inflates a new row; the name comes out capitalised and
		// the count appears in brackets.
		View row = adapter.getView(0, null, parent);
		assertEquals("Sale events|(12)|", TestSupport.text(row));
		// Rebinds the same row for item 1. The count shown before must be gone, the icon must be
		// visible and the name view's tag must be cleared.
		adapter.getView(1, row, parent);
		assertEquals("Clothing|", TestSupport.text(row));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_categoryitem_icon).getVisibility());
		assertNull(row.findViewById(R.id.tv_categoryitem_name).getTag());
	}
}
