/*
 * Shows one event's header and its products in a list that loads more pages as it scrolls. The
 * fragment fills the list twice over its life: once from its creation arguments in onCreateView,
 * and again whenever updateFragment is called with another event's fields. Both paths go through
 * loadEvent. loadEvent tears down the previous loader, hides the filter button and builds a new
 * LoadProductList over the same ListView and filter bar. The loader is kept in the inherited
 * mLoader, so the superclass's scroll handling always talks to the loader of the event now shown.
 */
package com.meldalin.main.events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldalin.main.Fragment_ProductList;
import com.meldalin.main.LoadProductList;
import com.meldalin.main.R;
import com.meldalin.utils.Constants;

/**
 * The main pane of the event screen: the event header and the event's products (args imgurl,
 * title, subtitle, desc, timetxt, category_id, isSliderPanelAvl).
 */
public class Fragment_EventsListItem_MainPane extends Fragment_ProductList {

	/**
	 * The one list reused for every event; each loader built in loadEvent gets this same view.
	 */
	private ListView mListView;
	/**
	 * Filter button bar, handed to each loader; loadEvent hides it when switching events.
	 */
	private LinearLayout mLL_Filter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_events_mainpane, container, false);
		mListView = (ListView) rootView.findViewById(R.id.lv_event_products);
		// The fragment itself listens for scrolling through the inherited listener, which drives
		// the current mLoader.
		mListView.setOnScrollListener(this);
		mLL_Filter = (LinearLayout) rootView.findViewById(R.id.ll_btn_filter);

		// Arguments must be set before the view is created, since every key below is read from
		// them.
		Bundle args = getArguments();
		// The "all events" button appears only when the host activity has a slider pane to open.
		if (args.getBoolean("isSliderPanelAvl", false)) {
			View btnAllEvents = rootView.findViewById(R.id.btn_all_events);
			btnAllEvents.setVisibility(View.VISIBLE);
			btnAllEvents.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Events_ListItem_Activity) getActivity()).openSliderPane();
				}
			});
		}

		// The first load uses the creation arguments; later events arrive through updateFragment.
		loadEvent(args.getString("imgurl"), args.getString("title"), args.getString("subtitle"),
				args.getString("desc"), args.getString("timetxt"), args.getString("category_id"));
		return rootView;
	}

	/**
	 * Entry point for the slider pane, via the activity, to switch to another event without
	 * recreating the view.
	 */
	public void updateFragment(String imgUrl, String title, String subtitle, String desc, String timeTxt,
			String category_id) {
		loadEvent(imgUrl, title, subtitle, desc, timeTxt, category_id);
	}

	/**
	 * A new loader over the same list: it sets its own adapter with the header row of this event.
	 */
	private void loadEvent(String imgUrl, String title, String subtitle, String desc, String timeTxt,
			String category_id) {
		// A non-null mLoader means an earlier event is shown, so its loader is destroyed before
		// the new one takes over the list.
		if (mLoader != null) {
			mLoader.onDestroy();
			// shown again when the new event's filters arrive
			mLL_Filter.setVisibility(View.GONE);
		}
		// Header fields for the loader's header row, under the same keys as the fragment's own
		// arguments.
		Bundle bundle = new Bundle();
		bundle.putString("imgurl", imgUrl);
		bundle.putString("title", title);
		bundle.putString("subtitle", subtitle);
		bundle.putString("desc", desc);
		bundle.putString("timetxt", timeTxt);
		// Two products per row in this list.
		bundle.putInt("productPerRow", 2);
		// category_id is placed into the query string exactly as given.
		String url = "http://www.shop.example/code/index.php/categories/search?category_ids=" + category_id
				+ "&view_type=json&mobile_app=yes";
		mLoader = new LoadProductList(getActivity(), url, mListView, mLL_Filter, null, bundle);
		// Filters are fetched for the same category, so the filter bar matches the listed
		// products.
		mLoader.setFilterUrl(Constants.Server_Urls.PRODUCT_FILTERS_DATA + category_id);
		// Starts loading the first page of products.
		mLoader.loadProducts();
	}
}
