/*
 * Backs a list that mixes letter headings with brand entries. Callers build a list of rows, hand
 * it in through setRows, and getView draws each row by its kind. Heading rows (BrandsRowSection)
 * use view type 1 and a section layout that shows their letter text. Every other row is treated as
 * a BrandsRowItem, uses view type 0, and shows the brand value of its data object. Because the two
 * types are reported separately, the list only passes back a recycled view of the same type, so
 * each branch can reuse its own layout without checking.
 */
package com.meldalin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.meldalin.data.AllBrandsDataObject;
import com.meldalin.main.R;
import com.meldalin.views.MeldalinTextView;

import java.util.List;

public class BrandsListAdapter extends BaseAdapter {
	/**
	 * Null until setRows is called; getCount and getItem use it directly, so setRows must run
	 * before the list asks for rows.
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
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any row that is not a section counts as type 0, and getView then casts it to
		// BrandsRowItem, so only these two Row subclasses can be drawn.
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
						R.layout.layout_brands_listitem, parent, false);
			}
			AllBrandsDataObject obj = ((BrandsRowItem) getItem(position))
					.getBrandDataObj();
			MeldalinTextView tv = (MeldalinTextView) convertView
					.findViewById(R.id.tv_brands_name);

			tv.setText(obj.getBrand_value());

		} else {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = (LinearLayout) inflater.inflate(
						R.layout.layout_brands_rowsection, parent, false);
			}
			BrandsRowSection section = (BrandsRowSection) getItem(position);
			MeldalinTextView tv = (MeldalinTextView) convertView
					.findViewById(R.id.tv_brands_category);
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
		private AllBrandsDataObject brandDataObj;

		public BrandsRowItem(AllBrandsDataObject obj) {
			this.brandDataObj = obj;
		}

		public AllBrandsDataObject getBrandDataObj() {
			return brandDataObj;
		}

		public void setBrandDataObj(AllBrandsDataObject brandDataObj) {
			this.brandDataObj = brandDataObj;
		}

	}

	public static abstract class Row {
	}

}
