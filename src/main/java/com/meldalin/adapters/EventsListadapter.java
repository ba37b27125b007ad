/*
 * Binds event entries to rows that show a background image, an HTML-rendered title and subtitle,
 * and a time range. The row layout's root may be a RelativeLayout or a LinearLayout, and the image
 * view is found by the same id in both. The image URL is built by putting a fixed media base
 * before the event's image path. The time text is computed from the start and end strings by a
 * helper and also stored on the data object, so code that reads the object after this row is drawn
 * sees the same text.
 */
package com.meldalin.adapters;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldalin.data.EventsDataObject;
import com.meldalin.main.R;
import com.meldalin.utils.Utils;
import com.meldalin.views.EventsImageView;
import com.meldalin.views.MeldalinTextView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EventsListadapter extends ArrayAdapter<EventsDataObject> {
	public ArrayList<EventsDataObject> mItems = null;
	private LayoutInflater mInflater;
	private int mResource;
	private Activity mActivity;

	public EventsListadapter(Activity context, int textViewResourceId,
			ArrayList<EventsDataObject> objects) {
		super(context, textViewResourceId, objects);
		mResource = textViewResourceId;
		mInflater = LayoutInflater.from(context);
		mActivity = context;
		mItems = objects;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventsHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new EventsHolder();

			// In the RelativeLayout case the found view must be an EventsImageView for the cast to
			// pass; in the LinearLayout case any ImageView will do.
			if (convertView instanceof RelativeLayout) {
				holder.event_bg = (EventsImageView) convertView
						.findViewById(R.id.event_bg);
			} else if (convertView instanceof LinearLayout) {
				holder.event_bg = (ImageView) convertView
						.findViewById(R.id.event_bg);
			}
			holder.event_name = (MeldalinTextView) convertView
					.findViewById(R.id.event_name);
			holder.event_subtitle = (MeldalinTextView) convertView
					.findViewById(R.id.event_subtitle);
			holder.event_time = (MeldalinTextView) convertView
					.findViewById(R.id.event_time);
			convertView.setTag(holder);

		} else {
			holder = (EventsHolder) convertView.getTag();
		}

		String eventsBgUrl = "http://www.storefront.example/media/"
				+ mItems.get(position).getImage();

		if (!TextUtils.isEmpty(eventsBgUrl)) {
			Picasso.with(mActivity).load(eventsBgUrl).noFade()
					.into(holder.event_bg);
		}

		// The " :" suffix is added before HTML parsing, so a title "Sale" shows as "Sale :" and
		// any entities in the title are rendered.
		holder.event_name.setText(Html.fromHtml(mItems.get(position).getTitle()
				+ " :"));

		holder.event_subtitle.setText(Html.fromHtml(mItems.get(position)
				.getSubtitle()));

		// A new SimpleDateFormat with the pattern year-month-day hour:minute:second is built on
		// each bind and passed with both raw time strings.
		String timeTxt = Utils.getEventsTime(mItems.get(position)
				.getStart_at(), mItems.get(position).getEnd_at(),
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

		// The computed text is stored on the item, so it can be read later without calling the
		// helper again.
		mItems.get(position).setTimeText(timeTxt);

		// Empty time text hides the time view; a reused row shows it again.
		if (!TextUtils.isEmpty(timeTxt)) {
			holder.event_time.setText(timeTxt);
			holder.event_time.setVisibility(View.VISIBLE);
		} else {
			holder.event_time.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class EventsHolder {
		ImageView event_bg;
		MeldalinTextView event_name;
		MeldalinTextView event_subtitle;
		MeldalinTextView event_time;
	}
}
