/*
 * Shows a list of named options. Each option can show an item count, and a mark appears only when
 * the option is selected. Views are reused through a holder stored as the view's tag. The name,
 * count and selected flag are read from the list element on every bind, so after a caller changes
 * an element's flag and the list is redrawn, the mark matches the new state.
 */
package com.meldalin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldalin.data.CustomCheckboxDataObject;
import com.meldalin.main.R;
import com.meldalin.views.MeldalinTextView;

import java.util.ArrayList;

public class CustomCheckboxListAdapter extends
		ArrayAdapter<CustomCheckboxDataObject> {
	public ArrayList<CustomCheckboxDataObject> mItems = null;
	private LayoutInflater mInflater;
	private int mResource;

	public CustomCheckboxListAdapter(Context context, int textViewResourceId,
			ArrayList<CustomCheckboxDataObject> objects) {
		super(context, textViewResourceId, objects);
		mResource = textViewResourceId;
		mInflater = LayoutInflater.from(context);
		mItems = objects;
	}

	/**
	 * Set again on every getView call, so it always refers to the holder of the row drawn last,
	 * not to any particular position.
	 */
	Holder mHolder = null;

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = (LinearLayout) mInflater.inflate(mResource, null);
			mHolder = new Holder();

			mHolder.name = (MeldalinTextView) convertView
					.findViewById(R.id.tv_type_value);

			mHolder.numOfItems = (MeldalinTextView) convertView
					.findViewById(R.id.tv_numofitems);

			mHolder.showSelected = (ImageView) convertView
					.findViewById(R.id.iv_showselected);
			convertView.setTag(mHolder);

		} else {
			mHolder = (Holder) convertView.getTag();
		}

		mHolder.name.setText(mItems.get(position).getName());

		String numOfItems = mItems.get(position).getNumofItems();
		if (numOfItems != null && !numOfItems.isEmpty()) {
			mHolder.numOfItems.setVisibility(View.VISIBLE);
			mHolder.numOfItems.setText("(" + numOfItems + ")");
		} else {
			// GONE takes the count out of the layout, and its old text is left as is because it is
			// not shown.
			mHolder.numOfItems.setVisibility(View.GONE);
		}

		if (mItems.get(position).isSelected()) {
			mHolder.showSelected.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the mark's space, so selected and unselected rows stay
			// the same width.
			mHolder.showSelected.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	static class Holder {
		MeldalinTextView name;
		MeldalinTextView numOfItems;
		ImageView showSelected;

	}
}
