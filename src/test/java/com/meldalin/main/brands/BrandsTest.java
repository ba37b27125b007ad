/*
 * Checks the brands screen against the shop server: brands listed under letter headers with a side
 * index that jumps to a letter, a list fetched once and reused, a brand's page with header, banner
 * and a second page of products, and the retry dialog when started without network. The
 * RealTabHost shadows are installed for EventsActivity's tabs. Each test starts with the server
 * reset.
 */
package com.meldalin.main.brands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldalin.ShopTestRunner;
import com.meldalin.TestSupport;
import com.meldalin.data.AllBrandsData;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.R;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.main.events.RealTabHost;
import com.meldalin.main.events.Taps;
import com.meldalin.main.walkthrough.SignInSteps;
import com.meldalin.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class BrandsTest {

	// The exact request line for the brand list, used to count how often it was fetched.
	private static final String BRANDS = "GET /code/index.php/brand/?view_type=json&mobile_app=yes";

	@Before
	public void setUp() {
		ShopServer.get().reset();
	}

	private static ListView brands(BrandsActivity activity) {
		final ListView list = (ListView) activity.findViewById(R.id.lv_brands);
		// The adapter is set once the brands arrive in the background; populateItems then creates
		// the rows so their texts can be read.
		TestSupport.waitFor("the brands", () -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void brandsAtoZUnderTheirLettersWithASideIndex() {
		EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().visible().get();
		TestSupport.settle();
		Taps.drawer(events, Constants.NavDrawer_GroupType.SHOP_BY_BRANDS);
		BrandsActivity activity = TestSupport.next(events, BrandsActivity.class);
		ListView list = brands(activity);
		// Seven letter headers and eight brands interleave into the 15 rows counted later; # holds
		// the brand starting with a digit.
		assertEquals("#|7 Threads|A|Amara Home|Aurelle|B|Bombay Loom|K|Kestrel|L|Lumiere|N|Nordvik|Z|Zariya|",
				TestSupport.text(list));

		LinearLayout index = (LinearLayout) activity.findViewById(R.id.ll_brands_sideIndex);
		assertEquals("#|A|B|K|L|N|Z|", TestSupport.text(index));
		// Touches the vertical middle of the fourth index entry, K; K's header is row 7, after #
		// with one brand, A with two and B with one, and becomes the selection.
		float onK = index.getChildAt(3).getTop() + index.getChildAt(3).getHeight() / 2f;
		index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, onK, 0));
		assertEquals(7, list.getSelectedItemPosition());
		// Child views are indexed from the first visible row, so the row's position is offset by
		// getFirstVisiblePosition.
		assertEquals("K|", TestSupport.text(list.getChildAt(7 - list.getFirstVisiblePosition())));

		Taps.drawer(activity, Constants.NavDrawer_GroupType.SHOP_BY_BRANDS);
		BrandsActivity again = TestSupport.next(activity, BrandsActivity.class);
		assertEquals(15, brands(again).getCount());
		// Opening brands again still shows 15 rows while the request count stays at 1, so the
		// second screen reuses the list already loaded.
		assertEquals("the brands are loaded once", 1, ShopServer.get().requests().stream().filter(BRANDS::equals).count());
	}

	@Test
	public void theSideIndexFindsLettersTheShopSendsInLowerCase() {
		// the brands as the app keeps them once loaded, under the shop's letters in lower case
		((MeldalinApplication) RuntimeEnvironment.getApplication()).setBrandsListItem(new Gson().fromJson(
				"{'brands':{'a':[{'brand_id':'502','brand_value':'aurelle'}],'z':[{'brand_id':'501','brand_value':'zariya'}]}}",
				AllBrandsData.class).getBrands());
		BrandsActivity activity = Robolectric.buildActivity(BrandsActivity.class).setup().visible().get();
		ListView list = brands(activity);
		LinearLayout index = (LinearLayout) activity.findViewById(R.id.ll_brands_sideIndex);
		assertEquals("A|Z|", TestSupport.text(index));
		float onZ = index.getChildAt(1).getTop() + index.getChildAt(1).getHeight() / 2f;
		index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, onZ, 0));
		// Rows are header A, its brand, then header Z, so touching Z selects row 2 although the
		// shop's keys are lower case.
		assertEquals(2, list.getSelectedItemPosition());
	}

	@Test
	public void brandPageShowsTheBrandAndLoadsItsSecondPage() {
		BrandsActivity activity = Robolectric.buildActivity(BrandsActivity.class).setup().visible().get();
		// Row 14 of the 15 is the last brand, the one with id 501.
		Taps.row(brands(activity), 14);
		final BrandsListItemActivity brand = TestSupport.next(activity, BrandsListItemActivity.class);
		final ListView products = (ListView) brand.findViewById(R.id.lv_productlist);
		TestSupport.waitFor("the brand's header", () -> TestSupport.text(brand).contains(
				"Zariya weaves block prints and festive colour into everyday ethnic wear."));
		final ImageView banner = (ImageView) brand.findViewById(R.id.brand_banner_img);
		TestSupport.waitFor("the banner", () -> banner.getDrawable() != null);
		assertEquals("Zariya", ((TextView) brand.findViewById(R.id.activity_title)).getText().toString());

		// Selecting each row in turn, settling after each, reaches the end of the list, which
		// makes it ask the server for page 2.
		for (int row = 1; row < products.getCount(); row++) {
			products.setSelection(row);
			TestSupport.settle();
		}
		assertTrue(ShopServer.get().requests().contains("GET /code/index.php/categories/search?brand_id=501&brand=Zariya"
				+ "&categoryUrl=&sort=new_bestselling&&page=2"));
		assertEquals("the header, 8 products two to a row and the footer", 6, products.getCount());
		assertTrue(TestSupport.text(products).endsWith("|No more products|"));
	}

	@Test
	public void withoutNetworkTheRetryDialogLoadsTheBrandsOnceItIsBack() {
		// Started without network, the activity shows a dialog found by its No network text; OK
		// must close it, and the brands then load all 15 rows.
		BrandsActivity activity = Taps.startWithoutNetwork(BrandsActivity.class);
		Dialog dialog = SignInSteps.showing("No network");
		dialog.findViewById(R.id.dialogbtn_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(15, brands(activity).getCount());
	}
}
