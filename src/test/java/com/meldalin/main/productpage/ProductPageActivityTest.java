/*
 * Drives the product page in Robolectric from two listings, a category's tabs and an event,
 * opening whichever product cell the listing shows first. Each test resets the stub shop server
 * and the recorded analytics events, opens a product through openFirstProduct, then checks the
 * details text and the last "Products" event that productsEvent reads. The first test also swipes
 * the image pager and measures the indicator by drawing it to a bitmap. It then taps another
 * product in the side panel and scrolls that panel to its end so the panel fetches another page.
 */
package com.meldalin.main.productpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.localytics.android.Localytics;
import com.meldalin.ShopTestRunner;
import com.meldalin.TestSupport;
import com.meldalin.main.R;
import com.meldalin.main.categories.Category_ProductList_Activity;
import com.meldalin.main.events.Events_ListItem_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductPageActivityTest {

	@Before
	public void setUp() {
		// Both resets run before each test so the request list and productsEvent see only this
		// test's traffic and events.
		ShopServer.get().reset();
		Localytics.TAGGED_EVENTS.clear();
	}

	/** The first shown view whose tag has that type: a listing cell carries its product, a panel cell its position. */
	public static View tagged(View view, Class<?> type) {
		// The view itself is checked before its children, so the search is depth-first in child
		// order. A hidden view is passed over even when its tag fits, and null comes back when
		// nothing in the tree matches.
		if (type.isInstance(view.getTag()) && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = tagged(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static ProductPageActivity openFirstProduct(Activity listing) {
		// Settling first lets the listing's data arrive, so a cell tagged with a Map exists to
		// click; the page that click starts is then taken from the listing.
		TestSupport.settle();
		tagged(listing.getWindow().getDecorView(), Map.class).performClick();
		return TestSupport.next(listing, ProductPageActivity.class);
	}

	private static Map<String, String> productsEvent() {
		// Only the latest event is read, so this must be called right after the action that logs
		// it; the name check fails at once when the latest event is of another kind.
		Localytics.TaggedEvent event = Localytics.TAGGED_EVENTS.get(Localytics.TAGGED_EVENTS.size() - 1);
		assertEquals("Products", event.name);
		return event.attributes;
	}

	/** Mean x of the indicator's pixels in its fill colour, i.e. of the current page's dot. */
	private static float filledDotX(View indicator) {
		Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(bitmap));
		float sum = 0;
		int n = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int pixel = bitmap.getPixel(x, y);
				// A pixel counts when it is not fully transparent and its red exceeds its green by
				// more than 60. For example, red 200 with green 120 passes and red 150 with green
				// 120 does not; the x values of the counted pixels are averaged.
				if (Color.alpha(pixel) > 0 && Color.red(pixel) > Color.green(pixel) + 60) {
					sum += x;
					n++;
				}
			}
		}
		return sum / n;
	}

	@Test
	public void tappedProductShowsBesideThePanelWhichLoadsTheNextPage() {
		HashMap<String, Object> tabs = new HashMap<String, Object>();
		tabs.put("Ladies", "http://www.shop.example/ladies");
		// The listing gets one tab, Ladies, with its URL; its first cell opens the product
		// asserted below.
		ProductPageActivity page = openFirstProduct(Robolectric.buildActivity(Category_ProductList_Activity.class,
				TestSupport.parcel(new Intent().putExtra("product_data", tabs))).setup().visible().get());

		final ViewPager pager = (ViewPager) page.findViewById(R.id.vp_productpage_images);
		View details = (View) pager.getParent();
		assertTrue(TestSupport.text(details).startsWith("Zariya|Block Print Kurta|₹ 1199|₹ 1799|Sizes|S   M   L   XL|"));
		Map<String, String> event = productsEvent();
		// A discount of 33 fits 600 off 1799, about 33.4 percent, shown as a whole number.
		assertEquals("1013|Block Print Kurta|Zariya|Kurtas|1199.00|1799.00|33|Categories",
				event.get("Product Id") + "|" + event.get("Product Name") + "|" + event.get("Brand") + "|"
						+ event.get("Category Name") + "|" + event.get("Price") + "|" + event.get("MRP") + "|"
						+ event.get("Discount") + "|" + event.get("Source"));

		View indicator = page.findViewById(R.id.cvpi_productpage_images);
		float firstDot = filledDotX(indicator);
		// A fake drag of 70% of the pager's width to the left (negative x) goes past halfway, so
		// on release the pager moves on to page 1. Idling the paused main looper for one second
		// lets the settling scroll finish before the current item is read.
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, pager.getCurrentItem());
		// The filled dot moving right shows that the indicator follows the pager's page.
		assertTrue(filledDotX(indicator) > firstDot);

		// the listing had loaded two pages of six
		final ListView panel = (ListView) page.findViewById(R.id.lv_productpage_leftpanel);
		assertEquals(12, panel.getCount());
		// Child 1 is the panel's second visible row, and its Integer-tagged view is the clickable
		// one. After the click the same details view shows the second product and a new event is
		// logged.
		tagged(panel.getChildAt(1), Integer.class).performClick();
		assertTrue(TestSupport.text(details).startsWith("Aurelle|Floral Maxi Dress|₹ 1499|₹ 2499|Sizes|S   M   XL|"));
		assertEquals("1001", productsEvent().get("Product Id"));

		// Selecting the last of the 12 rows reaches the panel's end, which must load one more page
		// of six and bring the count to 18. The request asks for page 3 because two pages were
		// already loaded.
		panel.setSelection(panel.getCount() - 1);
		TestSupport.waitFor("the panel's next page", new Callable<Boolean>() {
			public Boolean call() {
				return panel.getCount() == 18;
			}
		});
		List<String> requests = ShopServer.get().requests();
		assertTrue(requests.contains("GET /code/index.php/categories/search?category_ids=10&categoryUrl=ladies"
				+ "&sort=new_bestselling&&showOfs=1&view_type=json&mobile_app=yes&&page=3"));
	}

	@Test
	public void fromAnEventPageTheProductsEventNamesTheEvent() {
		// The identifier and title from this intent are expected back in the Products event as
		// Events Code and Events Title, with Events rather than Categories as the Source.
		Intent event = new Intent().putExtra("title", "Summer Dresses").putExtra("category_id", "101")
				.putExtra("identifier", "LSUMMER").putExtra("img_url", "summer.jpg");
		openFirstProduct(Robolectric.buildActivity(Events_ListItem_Activity.class, event).setup().visible().get());
		Map<String, String> attributes = productsEvent();
		assertEquals("Events|LSUMMER|Summer Dresses", attributes.get("Source") + "|" + attributes.get("Events Code")
				+ "|" + attributes.get("Events Title"));
	}
}
