/*
 * Lays out color swatches in a TableLayout, where item 0 becomes an "all colors" row and each
 * remaining item fills one of three ViewStub cells per row, with the last row padded by empty
 * stubs. Tapping a swatch toggles it and clears "all". Tapping an unchecked "all" checks it and
 * clears every swatch. Selection is held twice, in each CustomCheckboxDataObject flag and in the
 * visibility of its check mark, and those two must change together. Every change sends the item,
 * its index and the COLORS type to the communicator.
 */
package com.meldalin.main.filters;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.meldalin.data.CustomCheckboxDataObject;
import com.meldalin.main.R;
import com.meldalin.utils.Constants;
import com.meldalin.views.MeldalinTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class Fragment_Filter_Colors extends MeldalinFilterFragment {

	/**
	 * Swatches per row, so each row layout needs at least this many ViewStub children in order.
	 */
	private static final int MAX_COLOR_ITEMS_IN_A_ROW = 3;
	private TableLayout						    	mTl_Colors;
	/**
	 * Entry 0 is "all colors" and later entries are swatches; a swatch's index here is the index
	 * reported.
	 */
	private ArrayList<CustomCheckboxDataObject> 	mItems = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_filters_colors, container, false);
		mTl_Colors = (TableLayout) rootView.findViewById(R.id.tl_colors);
		init();
		return rootView;
	}
	
	//************** Private Methods *******************
	private void init()
	{
		mItems = (ArrayList<CustomCheckboxDataObject>) getArguments().getSerializable("filter_type_val");
		handleData(mItems);
	}
	
	private void handleData(ArrayList<CustomCheckboxDataObject> items)
	{
		// A null or empty list adds no rows, so no click handler can exist.
		if ( (items == null) || (items.isEmpty() == true)) return;
		addColorsItem(items);
	}
	
	private void addColorsItem(ArrayList<CustomCheckboxDataObject> items)
	{
		// With five items: item 0 makes the "all" row, items 1 to 3 fill the first swatch row and
		// item 4 opens a second, which is then padded in cells 1 and 2.
		TableRow tr = null;
		int numColorsItem = 0;
		int i = 0;
		for (final CustomCheckboxDataObject obj : items)
		{
			if (i == 0)
			{
				tr = getTableLayoutRow_AllColor();
				mTl_Colors.addView(tr);
				ImageView iv = (ImageView) tr.findViewById(R.id.iv_allcolor_selected);
				if (obj.isSelected() == true)
				{
					iv.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// Every third swatch starts a new row, and tr is the row being filled.
				if (numColorsItem % MAX_COLOR_ITEMS_IN_A_ROW == 0)
				{
					tr = getTableLayoutRow();
					mTl_Colors.addView(tr);
				}
				// A failed cell, such as a child that is not a ViewStub, is logged and skipped,
				// but numColorsItem still advances so later swatches keep their columns.
				try
				{
					setItemViewStub((ViewStub) tr.getChildAt(numColorsItem % MAX_COLOR_ITEMS_IN_A_ROW), obj, i);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				numColorsItem++;
			}
			i++;
		}
		// Pads the leftover cells of the last row; an exact multiple of three adds nothing.
		while (numColorsItem % MAX_COLOR_ITEMS_IN_A_ROW != 0)
		{
			try
			{
				setItemEmptyViewStub((ViewStub) tr.getChildAt(numColorsItem % MAX_COLOR_ITEMS_IN_A_ROW));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			numColorsItem++;
		}
	}
	
	private void setItemViewStub(ViewStub viewStub, final CustomCheckboxDataObject obj, final int index)
	{
		if (viewStub != null)
		{
			// A ViewStub inflates only once, and the inflated view takes its place in the row.
			View view = viewStub.inflate();
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageView iv = (ImageView) v.findViewById(R.id.iv_color_selected);
					// The check mark's visibility is the toggle state, so it is flipped together
					// with the item flag.
					if (iv.getVisibility() ==  View.GONE) 
				  	{
						iv.setVisibility(View.VISIBLE);
						obj.setSelected(true);
					}
					else
					{
						iv.setVisibility(View.GONE);
						obj.setSelected(false);
					}
					// Every swatch tap, whether on or off, clears "all" before reporting.
					makeViewAllUnchecked();
					updateResponse(index);
				}
			});
			String imgUrl = "http://www.store.example/media/amshopby/" + obj.getName();
			ImageView iv = (ImageView) view.findViewById(R.id.iv_color_bg);
			ImageView ivSelected = (ImageView) view.findViewById(R.id.iv_color_selected);
			if (TextUtils.isEmpty(imgUrl) == false) Picasso.with(getActivity()).load(imgUrl).noFade().into(iv);
			// Colors whose filter value contains "white", in any case, get the black check icon.
			if ( (obj.getFilterValue() != null) && obj.getFilterValue().toLowerCase(Locale.ENGLISH).contains("white"))
			{
				ivSelected.setImageResource(R.drawable.ic_action_check_black);
			}
			String numItem = obj.getNumofItems();
			MeldalinTextView tvNum = (MeldalinTextView) view.findViewById(R.id.tv_color_numitems);
			// A count such as "12" shows as "(12)", and a null or empty count clears the text.
			if (numItem != null && !numItem.isEmpty())
				tvNum.setText("(" + numItem + ")");
			else tvNum.setText("");
			if (obj.isSelected() == true)
			{
				ivSelected.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setItemEmptyViewStub(ViewStub viewStub)
	{
		if (viewStub != null)
		{
			viewStub.inflate();
		}
	}
	
	private TableRow getTableLayoutRow()
	{
		// Inflated with no parent, then attached by addColorsItem.
		return (TableRow) getActivity().getLayoutInflater().inflate(R.layout.layout_tablerow_filters_colors, null);
	}
	
	private TableRow getTableLayoutRow_AllColor()
	{
		TableRow tr = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.layout_tablerow_filters_allcolors, null);
		tr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView iv = (ImageView) v.findViewById(R.id.iv_allcolor_selected);
				// Acts only when "all" is unchecked, so "all" is turned off only by picking a
				// swatch.
				if (iv.getVisibility() ==  View.GONE) 
			  	{
					iv.setVisibility(View.VISIBLE);
					makeAllOtherUnchecked();
					updateResponse(0); 
			  	}
			}
		});
		return tr;
	}
	
	private void makeViewAllUnchecked()
	{
		// Table child 0 is the "all" row because addColorsItem adds it first.
		ImageView iv = (ImageView) ((TableRow) mTl_Colors.getChildAt(0)).findViewById(R.id.iv_allcolor_selected);
		if (iv.getVisibility() ==  View.VISIBLE) 
	  	{
			iv.setVisibility(View.GONE);
			CustomCheckboxDataObject obj = mItems.get(0);
			obj.setSelected(false);
	  	}
	}
	
	private void makeAllOtherUnchecked()
	{
		int i = 0;
		for (CustomCheckboxDataObject obj : mItems)
		{
			if (i == 0) obj.setSelected(true);
			else obj.setSelected(false);
			i++;
		}
		// Rows from 1 onward hold the swatches, including the padding cells, and every check mark
		// in them is hidden.
		i = mTl_Colors.getChildCount();
        for (int n = 1; n < i; n++){
                TableRow row = (TableRow) mTl_Colors.getChildAt(n);
                int count = row.getChildCount();
                for (int m = 0;m < count; m++) {
                	ImageView iv = (ImageView) row.getChildAt(m).findViewById(R.id.iv_color_selected);
                	iv.setVisibility(View.GONE);
                }
        }
	}
	
	private void updateResponse(int index)
	{
		Bundle bundle  = new Bundle();
		// Has no bounds check; callers pass 0 or a swatch's loop index, and both lie inside
		// mItems.
		bundle.putSerializable("filter_type_val_return", mItems.get(index));
		bundle.putInt("filter_type", Constants.Filter.Type.COLORS);
		bundle.putInt("filter_type_val_return_index", index); 
		FilterCommunicator comm = getCommunicator(); 
		if (comm != null)
				comm.onFilterSelected(bundle);
	}
}
