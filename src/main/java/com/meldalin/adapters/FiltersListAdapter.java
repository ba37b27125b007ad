/*
 * Lists filter categories. Each row shows the filter name and, when the number is positive, how
 * many filters are available in it. A holder caches the two text views. On each bind the row
 * background follows the item's selected flag, and the name view's tag is set to the filter type,
 * so code that has the view can read the type back from it.
 */
package com.meldalin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.meldalin.data.FiltersDataObject;
import com.meldalin.main.R;
import com.meldalin.views.MeldalinTextView;

import java.util.ArrayList;

public class FiltersListAdapter extends ArrayAdapter<FiltersDataObject> {
	public ArrayList<FiltersDataObject> mItems = null;
	private LayoutInflater mInflater;
	private int mResource;
	private Context mContext;

	public FiltersListAdapter(Context context, int textViewResourceId,
			ArrayList<FiltersDataObject> objects) {
		super(context, textViewResourceId, objects);
		mResource = textViewResourceId;
		mInflater = LayoutInflater.from(context);
		mItems = objects;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = (RelativeLayout) mInflater.inflate(mResource, null);
			holder = new Holder();

			holder.filterName = (MeldalinTextView) convertView
					.findViewById(R.id.tv_filter_name);

			holder.avlFilterNum = (MeldalinTextView) convertView
					.findViewById(R.id.tv_avlfilter_num);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		// Selected rows get the translucent highlight background; a reused row loses it.
		if (mItems.get(position).isSelected()) {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.bg_translucent_activity_high));
		} else {
			convertView.setBackgroundResource(0);
		}

		holder.filterName.setText(mItems.get(position).getFilterName());
		// The tag is set on every bind, so a reused view always carries the type of the item it is
		// showing now.
		holder.filterName.setTag(mItems.get(position).getFilterType());

		int avlFilters = mItems.get(position).getNumAvailableFilter();

		// For example, 3 shows as "3" with no parentheses; a count of zero or less hides the
		// number entirely.
		if (avlFilters > 0) {
			holder.avlFilterNum.setVisibility(View.VISIBLE);
			holder.avlFilterNum.setText(String.valueOf(avlFilters));
		} else {
			holder.avlFilterNum.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class Holder {
		MeldalinTextView filterName;
		MeldalinTextView avlFilterNum;

	}
}
