/*
 * Fills one row per category: on first inflation a holder caches the background image and name
 * views, and each bind loads the category image with Picasso and sets the upper-cased name.
 */
package com.meldalin.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldalin.data.CategoriesDataObject;
import com.meldalin.main.R;
import com.meldalin.views.MeldalinTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class CategoriesListAdapter extends ArrayAdapter<CategoriesDataObject> {
	public ArrayList<CategoriesDataObject> mItems = null;
	private LayoutInflater mInflater;
	private int mResource;
	private Activity mActivity;

	public CategoriesListAdapter(Activity context, int textViewResourceId,
			ArrayList<CategoriesDataObject> objects) {
		super(context, textViewResourceId, objects);
		mResource = textViewResourceId;
		mInflater = LayoutInflater.from(context);
		mItems = objects;
		mActivity = context;
	}

	@Override
	public int getCount() {
		// Counts from mItems, the same list given to the superclass, and returns 0 when that list
		// is null.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated with no parent, so the inflater does not apply layout parameters from the
			// resource's root element.
			convertView = (RelativeLayout) mInflater.inflate(mResource, null);
			holder = new Holder();

			holder.categoryBg = (ImageView) convertView
					.findViewById(R.id.iv_category_bg);

			holder.categoryName = (MeldalinTextView) convertView
					.findViewById(R.id.tv_category_name);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		String categoryUrl = mItems.get(position).getCategoryImage();

		// With a null or empty URL no load is started, and the image view keeps whatever it last
		// showed.
		if (!TextUtils.isEmpty(categoryUrl)) {
			Picasso.with(mActivity).load(categoryUrl).noFade()
					.into(holder.categoryBg);
		}

		// Locale.ENGLISH makes the result the same on every device; for example, "bath" becomes
		// "BATH" even where the default locale would map i to a dotted capital.
		holder.categoryName.setText(mItems.get(position).getCategoryName()
				.toUpperCase(Locale.ENGLISH));

		return convertView;
	}

	static class Holder {
		ImageView categoryBg;
		MeldalinTextView categoryName;

	}
}
