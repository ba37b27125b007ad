/*
 * Shows the sort options from a string array resource as a single-choice checkbox list, with the
 * starting choice taken from argument "sort_val" or the default constant. List positions, mItems
 * indexes and array indexes all line up. Tapping an unchecked option checks it, clears the others,
 * stores the position in mSelectedIndex and reports it with the SORT type. Tapping the checked
 * option does nothing, so a sort can never be cleared.
 */
package com.meldalin.main.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldalin.adapters.CustomCheckboxListAdapter;
import com.meldalin.data.CustomCheckboxDataObject;
import com.meldalin.main.R;

import com.meldalin.utils.Constants;
import java.util.ArrayList;

public class Fragment_Filter_Sort extends MeldalinFilterFragment {

	private ListView 										mListView;
	public ArrayList<CustomCheckboxDataObject> 				mItems = null;
	private CustomCheckboxListAdapter 						mAdapter = null;
	/**
	 * Index of the checked option, starting from "sort_val" and following each new pick.
	 */
	private int                                             mSelectedIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_filter, container, false);
		mListView = (ListView) rootView.findViewById(R.id.lv_filters_type);  
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				takeActionOnSelect(parent, view, position);
			}
		});
		init();
		return rootView;
	}

	//************** Private Methods *******************
	private void init()
	{
		// Must be set before getItems, which checks the option at this index; an out-of-range
		// value leaves no option checked.
		mSelectedIndex = getArguments().getInt("sort_val", Constants.Filter.SORT_DEFAULT_VALUE);
		mItems = getItems();
		handleData(mItems);
	}
	
	private void takeActionOnSelect(AdapterView<?> parent, View view, int position)
	{
		CustomCheckboxDataObject obj = mItems.get(position);
		if ((obj.isSelected() == false))
		{
			obj.setSelected(true);
			makeAllOtherUnchecked(parent, position);
			updateResponse();
		}
	}
	
	private void makeAllOtherUnchecked(AdapterView<?> parent, int position)
	{
		int i = 0;
		for (CustomCheckboxDataObject obj : mItems)
		{
			if (i != position) obj.setSelected(false);
			else 
			{
				mSelectedIndex = position;
			}
			i++;
		}
		// Redraws the visible rows from the updated flags.
		mListView.invalidateViews();
	}

	private void handleData(ArrayList<CustomCheckboxDataObject> items)
	{
		if ( (items == null) || (items.isEmpty() == true)) return;
		mAdapter = new CustomCheckboxListAdapter(getActivity(), R.layout.layout_custom_checkbox_listitem, items);
			mListView.setAdapter(mAdapter);
	}
	
	private ArrayList<CustomCheckboxDataObject> getItems()
	{
		 ArrayList<CustomCheckboxDataObject> items = new  ArrayList<CustomCheckboxDataObject>();
		// The order of this array defines the indexes sent back.
		String[] array = getResources().getStringArray(R.array.sortfilterrange);
		for (int i = 0; i < array.length; i++)
		{
			if (i == mSelectedIndex) items.add(addObj(array[i], "", true));
			else items.add(addObj(array[i], "", false));
		}	
		return items;
	}
	
	private CustomCheckboxDataObject addObj(String sortType, String numofItem, boolean selected)
	{
		CustomCheckboxDataObject obj = new CustomCheckboxDataObject();
		obj.setName(sortType);
		obj.setNumofItems(numofItem);
		obj.setSelected(selected);
		return obj;
	}
	
	private void updateResponse()
	{
		Bundle bundle  = new Bundle();
		// The index goes out boxed as an Integer under the value key, instead of an item object,
		// and no index key is added.
		bundle.putSerializable("filter_type_val_return", mSelectedIndex);
		bundle.putInt("filter_type", Constants.Filter.Type.SORT);
		FilterCommunicator comm = getCommunicator(); 
		if (comm != null)
				comm.onFilterSelected(bundle);
	}

}
