/*
 * Checks the events screens under Robolectric against the test shop server. The tests cover the
 * tab strip, which has one tab per enabled event type, and an event's page with its products,
 * description, sharing and slider of other events. They also cover deep links that open a type's
 * tab or a single event, a rotated event page, row reuse in the events adapter and the retry
 * dialog after a network failure. Each test first resets the server and clears the tagged
 * Localytics events, so the last tagged event belongs to the current test. eventsOf finds a tab's
 * fragment by its event_type argument and waits for that fragment's list before laying out its
 * rows.
 */
package com.meldalin.main.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.localytics.android.Localytics;
import com.meldalin.ShopTestRunner;
import com.meldalin.adapters.EventsListadapter;
import com.meldalin.data.EventsDataObject;
import com.meldalin.TestSupport;
import com.meldalin.main.BaseActivity;
import com.meldalin.main.R;
import com.meldalin.main.ShowTxtContentActivity;
import com.meldalin.main.walkthrough.SignInSteps;
import com.meldalin.main.walkthrough.WelcomeScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class EventsTest {

	// Expected text of the ladies tab: for each of its three events, in order, the title with '
	// :', the subtitle and the time line. The event page's slider of other events shows the same
	// text.
	private static final String LADIES = "Summer Dresses :|Up to 50% off|Ends in 2 days|Festive Kurtas :|Kurtas and anarkalis|Ends in 4 days|New Season Tops :|Fresh arrivals|Starts in 1 days|";

	@Before
	public void setUp() {
		ShopServer.get().reset();
		// Tests read the last tagged event, so events tagged by earlier tests must not remain.
		Localytics.TAGGED_EVENTS.clear();
	}

	/** The list of the tab's events once it has loaded. */
	private static ListView eventsOf(EventsActivity events, String type) {
		// Only fragments whose view exists are used, so a tab whose view is not yet created is
		// passed over; if no fragment of the type has a view, the AssertionError below is thrown.
		for (Fragment f : events.getSupportFragmentManager().getFragments()) {
			if (type.equals(f.getArguments().getString("event_type")) && f.getView() != null) {
				final ListView list = (ListView) f.getView().findViewById(R.id.lv_events);
				TestSupport.waitFor(type + " events", () -> list.getAdapter() != null);
				shadowOf(list).populateItems();
				return list;
			}
		}
		throw new AssertionError("no tab of " + type);
	}

	@Test
	public void fromTheStartOneTabPerEnabledTypeWithItsEvents() {
		// Starts from the welcome screen and chooses to sign in later, the path a new user takes.
		WelcomeScreenActivity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().visible().get();
		welcome.findViewById(R.id.btn_welcome_signin_later).performClick();
		EventsActivity events = TestSupport.next(welcome, EventsActivity.class);
		TabHost tabs = Taps.tabs(events);
		// Five tabs with 'all' first; an event type that is disabled gets no tab.
		assertEquals("the disabled type has no tab", "all|ladies|men|international|home fashion|",
				TestSupport.text(tabs.getTabWidget()));

		// The right arrow moves the pager one page on, from all at 0 to ladies at 1.
		events.findViewById(R.id.tv_tabs_rightindicator).performClick();
		assertEquals(1, ((ViewPager) events.findViewById(R.id.viewpager)).getCurrentItem());
		ListView ladies = eventsOf(events, "ladies");
		assertEquals(LADIES, TestSupport.text(ladies));
		final ImageView image = (ImageView) ladies.getChildAt(0).findViewById(R.id.event_bg);
		TestSupport.waitFor("the event's image", () -> image.getDrawable() != null);
		// The left arrow moves back to tab 0, so the tab host and the pager are expected to stay
		// in step.
		events.findViewById(R.id.tv_tabs_leftindicator).performClick();
		assertEquals(0, tabs.getCurrentTab());
	}

	@Test
	public void eventPageShowsTheEventItsProductsAndTheOtherEvents() throws Exception {
		// The share item's chooser needs an installed activity that takes shared text before it
		// has anything to pick.
		installShareTarget();
		// selected_tab_index 1 opens the screen on the ladies tab.
		EventsActivity events = Robolectric.buildActivity(EventsActivity.class,
				new Intent().putExtra("selected_tab_index", 1)).setup().visible().get();
		Taps.tabs(events);
		Taps.row(eventsOf(events, "ladies"), 0);
		final Events_ListItem_Activity event = TestSupport.next(events, Events_ListItem_Activity.class);
		final ListView products = (ListView) event.findViewById(R.id.lv_event_products);
		// The product list's first row shows the event itself (see the check after the slider
		// tap), so more than one row means products have arrived.
		TestSupport.waitFor("the event's products", () -> products.getCount() > 1);
		shadowOf(products).populateItems();
		assertTrue(TestSupport.text(event), TestSupport.text(event).contains("|Summer Dresses|Up to 50% off|Ends in 2 days|"
				+ "Light dresses for long days, from Aurelle and Zariya."));
		final ImageView image = (ImageView) event.findViewById(R.id.iv_event_bg);
		TestSupport.waitFor("the event's image", () -> image.getDrawable() != null);
		// Selecting row 1 and laying the rows out again is expected to end the list with its
		// footer.
		products.setSelection(1);
		shadowOf(products).populateItems();
		assertTrue(TestSupport.text(products).endsWith("|No more products|"));
		assertTrue(TestSupport.text(products).contains("Aurelle|Floral Maxi Dress|₹ 1499|₹ 2499|Zariya|Wrap Midi Dress|"));

		// Tapping the detail text opens the full description, which is passed as HTML in
		// text_content.
		event.findViewById(R.id.tv_eventdetail).performClick();
		Intent text = shadowOf(event).getNextStartedActivity();
		assertEquals(ShowTxtContentActivity.class.getName(), text.getComponent().getClassName());
		assertEquals("<p>Light dresses for long days, from Aurelle and Zariya.</p>", text.getStringExtra("text_content"));

		// The subject carries the event's title and subtitle, and the text is the event's store
		// link ending in its identifier, LSUMMER; sharing is tagged as 'Shared Events'.
		Intent shared = share(event);
		assertEquals("Check out event Summer Dresses:Up to 50% off", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.store.example/events/LSUMMER", shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Shared Events", Localytics.TAGGED_EVENTS.get(Localytics.TAGGED_EVENTS.size() - 1).name);

		ListView others = (ListView) event.findViewById(R.id.lv_events_slider);
		shadowOf(others).populateItems();
		assertEquals(LADIES, TestSupport.text(others));
		// Tapping Festive Kurtas in the slider switches the page to that event in place. The
		// header row changes at once, and that event's products are then loaded from category 102.
		Taps.row(others, 1);
		shadowOf(products).populateItems();
		assertTrue(TestSupport.text(products).startsWith("Festive Kurtas|Kurtas and anarkalis|Ends in 4 days|"));
		TestSupport.waitFor("its products", () -> products.getCount() > 1);
		assertTrue(ShopServer.get().requests().contains("GET /code/index.php/categories/search?category_ids=102&view_type=json&mobile_app=yes&&page=1"));
	}

	/** An app on the device that takes shared text. */
	private static void installShareTarget() throws Exception {
		// Registers an activity with Robolectric's package manager, with a filter for ACTION_SEND
		// of text/plain in the default category, so that a share intent resolves to it.
		Context app = RuntimeEnvironment.getApplication();
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Send");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
	}

	/** Picks the share target the way the share item's chooser does; returns what it sends. */
	private static Intent share(BaseActivity activity) throws Exception {
		// Reads BaseActivity's private mShareActionProvider by reflection, only to check that the
		// share item was set up.
		Field provider = BaseActivity.class.getDeclaredField("mShareActionProvider");
		provider.setAccessible(true);
		assertNotNull("the share item", provider.get(activity));
		// ActivityChooserModel is not public, so its static get and its chooseActivity are reached
		// by reflection. The model is fetched under ShareActionProvider's default history file
		// name, and chooseActivity(0) picks the first target and returns the intent sent to it.
		Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
		Method get = model.getDeclaredMethod("get", Context.class, String.class);
		get.setAccessible(true);
		Method choose = model.getDeclaredMethod("chooseActivity", int.class);
		choose.setAccessible(true);
		return (Intent) choose.invoke(get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME), 0);
	}

	@Test
	public void deepLinksOpenTheTypesTabAndTheEvent() {
		Context app = RuntimeEnvironment.getApplication();
		// The type link carries the type's name with its space encoded as %20; the manifest must
		// route it to EventsActivity.
		Intent typeLink = new Intent(Intent.ACTION_VIEW, Uri.parse("meldalin://open/events/home%20fashion"));
		assertEquals(EventsActivity.class.getName(),
				app.getPackageManager().resolveActivity(typeLink, 0).activityInfo.name);
		EventsActivity events = Robolectric.buildActivity(EventsActivity.class, typeLink).setup().visible().get();
		// home fashion is tab 4, and the tab host and the pager must agree.
		assertEquals(4, Taps.tabs(events).getCurrentTab());
		assertEquals(4, ((ViewPager) events.findViewById(R.id.viewpager)).getCurrentItem());
		// The fragment's event_type is 'homefashion' with no space, unlike the link and the tab
		// label.
		assertTrue(TestSupport.text(eventsOf(events, "homefashion")).startsWith("Bedroom Refresh :|"));

		// The segments after /event/ carry the title, 201, the code MSHIRTS, the subtitle, the
		// time text, the image path with its slash encoded as %2F, and the type; the checks below
		// read them back.
		Intent eventLink = new Intent(Intent.ACTION_VIEW, Uri.parse("meldalin://open/event/The%20Shirt%20Shop/201/MSHIRTS/"
				+ "Shirts%20for%20the%20office/Ends%20in%202%20days/events%2Fmshirts.jpg/men"));
		assertEquals(Events_ListItem_Activity.class.getName(),
				app.getPackageManager().resolveActivity(eventLink, 0).activityInfo.name);
		final Events_ListItem_Activity event = Robolectric.buildActivity(Events_ListItem_Activity.class, eventLink)
				.setup().visible().get();
		final ListView products = (ListView) event.findViewById(R.id.lv_event_products);
		TestSupport.waitFor("the event's products", () -> products.getCount() > 1);
		shadowOf(products).populateItems();
		assertTrue(TestSupport.text(event), TestSupport.text(event).contains("|The Shirt Shop|Ends in 2 days|Shirts for the office|"));
		// Opening the event tags an 'Events' event: the image path is joined to the static media
		// host, and the type 'men' becomes 'Men'.
		Localytics.TaggedEvent tagged = Localytics.TAGGED_EVENTS.get(Localytics.TAGGED_EVENTS.size() - 1);
		assertEquals("Events", tagged.name);
		assertEquals("MSHIRTS", tagged.attributes.get("Events Code"));
		assertEquals("http://static.store.example/media/events/mshirts.jpg", tagged.attributes.get("Image Url"));
		assertEquals("Men", tagged.attributes.get("Category"));
	}

	@Test
	public void aRotatedEventPageShowsItsPaneOnce() {
		// Extras for an event page opened without a deep link.
		Intent event = new Intent().putExtra("title", "Summer Dresses").putExtra("category_id", "101")
				.putExtra("identifier", "LSUMMER").putExtra("img_url", "summer.jpg");
		ActivityController<Events_ListItem_Activity> page = Robolectric.buildActivity(Events_ListItem_Activity.class, event)
				.setup().visible();
		// recreate destroys and rebuilds the activity as a rotation does; the main pane must then
		// hold a single child, not one left from before plus one from after.
		page.recreate();
		TestSupport.settle();
		assertEquals(1, ((ViewGroup) page.get().findViewById(R.id.fl_mainpane)).getChildCount());
	}

	@Test
	public void aRowReusedForAnEventWithATimeShowsTheTime() {
		// A time 49 hours ahead, in the format of the end_at field, expected to read 'Ends in 2
		// days'; the extra hour beyond 48 leaves a margin for the time that passes during the
		// test.
		String inTwoDays = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 49 * 3600000L));
		ArrayList<EventsDataObject> list = new ArrayList<EventsDataObject>();
		// The first event has no end_at, so its row shows only the title and the subtitle.
		list.add(new Gson().fromJson("{'title':'Winter Coats','subtitle':'Ended','image':'w.jpg'}", EventsDataObject.class));
		list.add(new Gson().fromJson("{'title':'Summer Dresses','subtitle':'Up to 50% off','image':'s.jpg','end_at':'"
				+ inTwoDays + "'}", EventsDataObject.class));
		EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).get();
		EventsListadapter adapter = new EventsListadapter(activity, R.layout.layout_events_listitem, list);
		ListView parent = new ListView(activity);
		View row = adapter.getView(0, null, parent);
		assertEquals("Winter Coats :|Ended|", TestSupport.text(row));
		// Rebinding the recycled row to the event that has a time must show the time line again.
		assertEquals("Summer Dresses :|Up to 50% off|Ends in 2 days|", TestSupport.text(adapter.getView(1, row, parent)));
	}

	@Test
	public void withoutTheShopTheRetryDialogLoadsAgainOnceItIsBack() {
		// The server is offline until the no-network dialog shows and is then brought back, so the
		// tap below does reach it.
		EventsActivity events = Taps.startWithoutNetwork(EventsActivity.class);
		Dialog dialog = SignInSteps.showing("No network");
		assertTrue(TestSupport.text(dialog).contains("Retry"));
		// After the dialog's OK button is tapped, the tabs and the events of the all tab must
		// load.
		dialog.findViewById(R.id.dialogbtn_ok).performClick();
		assertEquals("all|ladies|men|international|home fashion|", TestSupport.text(Taps.tabs(events).getTabWidget()));
		assertTrue(TestSupport.text(eventsOf(events, "all")).startsWith("Sneaker Days :|"));
	}
}
