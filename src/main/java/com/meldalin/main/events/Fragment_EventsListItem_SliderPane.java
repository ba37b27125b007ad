/*
 * Lists the events handed over in the "eventslist" argument and passes a tapped event's fields to
 * the host activity, which shows that event in the main pane. The title is a fixed "upcoming
 * events" string when "isupcoming" is true and the "eventname" argument otherwise. The host must
 * be an Events_ListItem_Activity.
 */
package com.meldalin.main.events;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldalin.adapters.EventsListadapter;
import com.meldalin.data.EventsDataObject;
import com.meldalin.main.R;
import com.meldalin.views.MeldalinTextView;

import java.util.ArrayList;

/**
 * The slider pane of the event screen: the events of the same list (args isupcoming, eventslist,
 * eventname); a tap shows that event in the main pane.
 */
public class Fragment_EventsListItem_SliderPane extends Fragment {

	/**
	 * Kept so the click handler can map a row position back to its event; the adapter gets the
	 * same list.
	 */
	private ArrayList<EventsDataObject> mEventsList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_events_sliderpane, container, false);
		Bundle args = getArguments();
		// Unchecked cast: the argument must hold an ArrayList of EventsDataObject.
		mEventsList = (ArrayList<EventsDataObject>) args.getSerializable("eventslist");

		MeldalinTextView tvTitle = (MeldalinTextView) rootView.findViewById(R.id.tv_events_slider_title);
		if (args.getBoolean("isupcoming", false)) {
			tvTitle.setText(R.string.listing_upcoming_events);
		} else {
			tvTitle.setText(args.getString("eventname"));
		}

		ListView listView = (ListView) rootView.findViewById(R.id.lv_events_slider);
		// Rows are in list order, so position N in the click handler is mEventsList.get(N).
		listView.setAdapter(new EventsListadapter(getActivity(), R.layout.layout_events_slider_listitem, mEventsList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only this event's display fields are passed on, in the order updateFragment
				// expects.
				EventsDataObject item = mEventsList.get(position);
				((Events_ListItem_Activity) getActivity()).updateFragment(item.getImage(), item.getTitle(),
						item.getSubtitle(), item.getDescription(), item.getTimeText(), item.getCategory_id());
			}
		});
		return rootView;
	}
}
