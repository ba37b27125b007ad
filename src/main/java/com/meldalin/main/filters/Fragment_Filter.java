/*
 * Shows the options of one filter type as a checkbox list and reports each selection change to the
 * FilterCommunicator. The arguments bundle supplies the option list, the type and whether
 * selection is single. Clicks change the isSelected flags on the same objects the adapter
 * displays. updateResponse then sends the clicked row, its index and the type to onFilterSelected.
 * Row 0 is treated as the All option.
 */
package com.meldalin.main.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldalin.adapters.CustomCheckboxListAdapter;
import com.meldalin.data.CustomCheckboxDataObject;
import com.meldalin.main.R;
import com.meldalin.utils.FLog;

import java.util.ArrayList;

public class Fragment_Filter extends MeldalinFilterFragment {

	private ListView mListView;
	/**
	 * Shared with the adapter, so selection changes show once the rows are redrawn.
	 */
	public ArrayList<CustomCheckboxDataObject> mItems = null;
	private CustomCheckboxListAdapter mAdapter = null;
	private int mFilterType = -1;
	private boolean mIsSingleSelect = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_filter, container, false);
		mListView = (ListView) rootView.findViewById(R.id.lv_filters_type);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mIsSingleSelect) {
					takeActionOnItemSelect_Single(parent, view, position, id);
				} else {
					takeActionOnItemSelect_Multi(parent, view, position, id);
				}
			}
		});
		init();
		return rootView;
	}

	
	/**
	 * getArguments must be non-null, because it is read without a check. This runs after mListView
	 * is assigned because handleData sets its adapter.
	 */
	private void init() {
		Bundle args = getArguments();
		mItems = (ArrayList<CustomCheckboxDataObject>) args.getSerializable("filter_type_val");
		mFilterType = args.getInt("filter_type", -1);
		mIsSingleSelect = args.getBoolean("is_single_select", false);
		handleData(mItems);
	}

	/**
	 * Tapping All selects it and clears every other row; tapping it again changes nothing. Tapping
	 * another row toggles it and deselects All, and turning off the last selected row leaves none
	 * selected. The tap is reported even when nothing changed.
	 */
	private void takeActionOnItemSelect_Multi(AdapterView<?> parent, View view, int position, long id) {
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_showselected);
		CustomCheckboxDataObject listObj = mItems.get(position);
		CustomCheckboxDataObject listObjat0 = mItems.get(0);
		if (position == 0) {
			if (listObjat0.isSelected() == false) {
				listObjat0.setSelected(true);
				makeAllOtherUnchecked(parent, position);
			}
		} else {
			if (listObj.isSelected()) {
				if (imageView != null) {
					imageView.setVisibility(View.INVISIBLE);
				}
				listObj.setSelected(false);
			} else {
				if (imageView != null) {
					imageView.setVisibility(View.VISIBLE);
				}
				listObj.setSelected(true);
				if (listObjat0.isSelected()) {
					listObjat0.setSelected(false);
					// Child 0 is row 0 only while the list is scrolled to the top; otherwise row 0 is
					// bound from its data when it is shown again.
					ImageView iv = parent.getFirstVisiblePosition() > 0 ? null : (ImageView) parent.getChildAt(0).findViewById(R.id.iv_showselected);
					if (iv != null) {
						iv.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		updateResponse(position);
	}

	/**
	 * A tap on the row that is already selected is ignored and not reported.
	 */
	private void takeActionOnItemSelect_Single(AdapterView<?> parent, View view, int position, long id) {
		CustomCheckboxDataObject obj = mItems.get(position);
		if (obj.isSelected() == false) {
			obj.setSelected(true);
			makeAllOtherUnchecked(parent, position);
			updateResponse(position);
		}
	}

	private void makeAllOtherUnchecked(AdapterView<?> parent, int position) {
		int i = 0;
		for (CustomCheckboxDataObject obj : mItems) {
			if (i != position) {
				obj.setSelected(false);
			}
			i++;
		}
		// Redraws the visible rows so their check marks follow the updated flags.
		mListView.invalidateViews();
	}

	/**
	 * With no items no adapter is set, and the list stays empty.
	 */
	private void handleData(ArrayList<CustomCheckboxDataObject> item) {
		if (item == null || item.isEmpty()) {
			FLog.e("Item list is null or empty for filter type :: " + mFilterType);
			return;
		}
		mAdapter = new CustomCheckboxListAdapter(getActivity(), R.layout.layout_custom_checkbox_listitem, item);
		mListView.setAdapter(mAdapter);
	}

	private void updateResponse(int index) {
		Bundle args = new Bundle();
		args.putSerializable("filter_type_val_return", mItems.get(index));
		args.putInt("filter_type", mFilterType);
		args.putInt("filter_type_val_return_index", index);
		FilterCommunicator communicator = getCommunicator();
		if (communicator != null) {
			communicator.onFilterSelected(args);
		}
	}
}
