package com.meldalin.main.events;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;

import com.meldalin.TestSupport;
import com.meldalin.main.R;
import com.meldalin.main.walkthrough.SignInSteps;

import org.robolectric.Robolectric;

import stub.shop.ShopServer;

/**
 * A user's taps on lists, the drawer and dialogs, shared by the event, category and brand tests.
 */
public final class Taps {

	private Taps() {
	}

	/** Lays the list out and taps the row at the adapter position. */
	public static void row(ListView list, int position) {
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	/** Taps a group of the navigation drawer (Constants.NavDrawer_GroupType). */
	public static void drawer(Activity activity, int group) {
		row((ExpandableListView) activity.findViewById(R.id.elv_navdrawer), group);
	}

	/** The tab strip once its tabs are there. */
	public static TabHost tabs(Activity activity) {
		final TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		TestSupport.waitFor("the tabs", () -> tabs.getTabWidget().getTabCount() > 0);
		return tabs;
	}

	/** Starts the screen with the shop unreachable and brings the shop back once "No network" shows. */
	public static <T extends Activity> T startWithoutNetwork(Class<T> screen) {
		ShopServer.get().setOffline(true);
		try {
			T activity = Robolectric.buildActivity(screen).setup().visible().get();
			TestSupport.waitFor("the no-network dialog", () -> SignInSteps.showing("No network") != null);
			return activity;
		} finally {
			ShopServer.get().setOffline(false);
		}
	}
}
