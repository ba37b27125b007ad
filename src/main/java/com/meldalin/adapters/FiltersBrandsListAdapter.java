/*
 * Works like BrandsListAdapter, but for filter choices. setRows supplies the rows.
 * BrandsRowSection rows (view type 1) draw a letter heading, and all other rows are BrandsRowItem
 * rows (type 0) that show a checkbox-style option. Each item row shows the option name, its item
 * count in parentheses when there is one, and a selection mark that is visible only when the
 * option is selected. Child views are found with findViewById on every bind instead of being kept
 * in a holder. Keeping two view types stops a heading layout from being reused for an item row,
 * and the other way round.
 */
package com.meldalin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldalin.data.CustomCheckboxDataObject;
import com.meldalin.main.R;
import com.meldalin.views.MeldalinTextView;

import java.util.List;

public class FiltersBrandsListAdapter extends BaseAdapter {
	/**
	 * Null until setRows runs; getCount uses it directly, so setRows must be called before the
	 * list is drawn.
	 */
	private List<Row> rows;

	public void setRows(List<Row> rows) {
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Row getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id belongs to a place in the list and not to a
		// brand; it changes when rows are inserted or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only BrandsRowSection is type 1; every other Row is later cast to BrandsRowItem.
		return (getItem(position) instanceof BrandsRowSection ? 1 : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = (LinearLayout) inflater.inflate(
						R.layout.layout_filters_brands_listitem, parent, false);
			}
			CustomCheckboxDataObject obj = ((BrandsRowItem) getItem(position))
					.getBrandDataObj();
			MeldalinTextView tvName = (MeldalinTextView) convertView
					.findViewById(R.id.tv_filter_brands_name);

			MeldalinTextView tvNum = (MeldalinTextView) convertView
					.findViewById(R.id.tv_filter_brands_num);

			tvName.setText(obj.getName());

			String numOfItems = obj.getNumofItems();
			// For example, "7" shows as "(7)". A null or empty count clears the text, so a reused
			// row does not show the previous row's count.
			if (numOfItems != null && !numOfItems.isEmpty()) {
				tvNum.setText("(" + numOfItems + ")");
			} else {
				tvNum.setText("");
			}

			ImageView showSelected = (ImageView) convertView
					.findViewById(R.id.iv_filter_brands_showselected);

			if (obj.isSelected()) {
				showSelected.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the mark's space, so names line up whether or not an option is
				// selected.
				showSelected.setVisibility(View.INVISIBLE);
			}
		} else {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = (LinearLayout) inflater.inflate(
						R.layout.layout_filters_brands_rowsection, parent,
						false);
			}
			BrandsRowSection section = (BrandsRowSection) getItem(position);
			MeldalinTextView tv = (MeldalinTextView) convertView
					.findViewById(R.id.tv_filter_brands_category);
			tv.setText(section.getAlphabet());

		}
		return convertView;
	}

	public static final class BrandsRowSection extends Row {
		private String aplhabet;

		public BrandsRowSection(String text) {
			this.aplhabet = text;
		}

		public String getAlphabet() {
			return aplhabet;
		}

		public void setAlphabet(String text) {
			this.aplhabet = text;
		}

	}

	public static final class BrandsRowItem extends Row {
		private CustomCheckboxDataObject brandDataObj;

		public BrandsRowItem(CustomCheckboxDataObject obj) {
			this.brandDataObj = obj;
		}

		public CustomCheckboxDataObject getBrandDataObj() {
			return brandDataObj;
		}

		public void setBrandDataObj(CustomCheckboxDataObject brandDataObj) {
			this.brandDataObj = brandDataObj;
		}

	}

	public static abstract class Row {
	}

}
