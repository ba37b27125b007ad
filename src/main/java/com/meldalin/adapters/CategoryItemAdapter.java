package com.meldalin.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldalin.data.CategoryItemDataObject;
import com.meldalin.main.R;
import com.meldalin.utils.Utils;
import com.meldalin.views.MeldalinTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for category item rows with an optional icon, a name and an item count.
 */
public class CategoryItemAdapter extends ArrayAdapter<CategoryItemDataObject> {
	public ArrayList<CategoryItemDataObject> mItems = null;
	private LayoutInflater mInflater;
	private int mResource;
	private Activity mActivity;

	public CategoryItemAdapter(Activity context, int textViewResourceId,
			ArrayList<CategoryItemDataObject> objects) {
		super(context, textViewResourceId, objects);
		mResource = textViewResourceId;
		mInflater = LayoutInflater.from(context);
		mItems = objects;
		mActivity = context;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = (LinearLayout) mInflater.inflate(mResource, null);
			holder = new Holder();

			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_categoryitem_icon);
			holder.name = (MeldalinTextView) convertView
					.findViewById(R.id.tv_categoryitem_name);
			holder.numOfItems = (MeldalinTextView) convertView
					.findViewById(R.id.tv_categoryitem_num);
			// The holder rides on the view's tag, so recycled views reuse the looked-up children.
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.name.setText(Utils.getStrCapitalized(mItems.get(position)
				.getName()));

		// A null icon hides the image view instead of loading it; a reused row shows it again.
		if (mItems.get(position).getIcon() == null) {
			holder.icon.setVisibility(View.GONE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			Picasso.with(mActivity).load(mItems.get(position).getIcon())
					.noFade().into(holder.icon);
		}

		String numOfItems = mItems.get(position).getNumOfItems();
		// The count is shown in parentheses only when it is non-empty; for example, "12" becomes
		// "(12)". Otherwise a reused row's count is cleared.
		if (numOfItems != null && !numOfItems.isEmpty()) {
			holder.numOfItems.setText("(" + numOfItems + ")");
		} else {
			holder.numOfItems.setText("");
		}

		// The item's value is stored as the name view's tag. A null value clears the tag a reused
		// view had.
		Object obj = mItems.get(position).getValue();
		if (obj != null) {
			holder.name.setTag(obj);
		} else {
			holder.name.setTag(null);
		}

		return convertView;
	}

	static class Holder {
		ImageView icon;
		MeldalinTextView name;
		MeldalinTextView numOfItems;

	}
}
