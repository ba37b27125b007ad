/*
 * Builds a sectioned brand list from the item list passed as argument "filter_type_val", where
 * entry 0 is an "all brands" choice pinned as the first row and each later brand sits under a
 * header for its first letter, with digits grouped under "#". Taps flip the selection flag on the
 * item objects that the rows wrap, and they keep "all brands" and single brands mutually
 * exclusive. Each tap reports the item's index in mItems and the filter type to the communicator
 * from getCommunicator. List positions index mRows, because that same list is handed to the
 * adapter.
 */
package com.meldalin.main.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldalin.adapters.FiltersBrandsListAdapter;
import com.meldalin.data.CustomCheckboxDataObject;
import com.meldalin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Fragment_Filter_Brands extends MeldalinFilterFragment {

	/**
	 * Entry 0 is the "all brands" choice and later entries are brands; indexes sent back are
	 * positions in this list, not row positions.
	 */
	public ArrayList<CustomCheckboxDataObject> 		mItems = null;
	/**
	 * Row 0 is the "all" item, followed by one header per first letter and then that letter's
	 * brand items.
	 */
	List<FiltersBrandsListAdapter.Row> 		mRows = null;
	private FiltersBrandsListAdapter		mAdapter = new FiltersBrandsListAdapter();
	/**
	 * One entry per letter group: {uppercase letter, first row, last row}, for example {"N", 4,
	 * 5}.
	 */
	private List<Object[]>					mAlphabet = new ArrayList<Object[]>();
	/**
	 * Maps a first letter, as written in the name, to the start row recorded for its group.
	 */
	private HashMap<String, Integer>		mSections = new HashMap<String, Integer>();
	private ListView						mListView = null;
	/**
	 * Stays -1 until init reads "filter_type", and is echoed back in every response.
	 */
	private int                             mFilterType = -1;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_filters_brands, container, false);

		mListView = (ListView) rootView.findViewById(R.id.lv_filters_brand);        
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				takeActionOnItemSelect(parent, view, position, id);
			}
		});

		// init attaches the adapter, so it must run after mListView is found; with no items it
		// returns before setting any adapter.
		init();
		return rootView;
	}



	//************** Private Methods *******************
	private void init()
	{
		mItems = (ArrayList<CustomCheckboxDataObject>) getArguments().getSerializable("filter_type_val");
		if ((mItems == null) || (mItems.isEmpty() == true)) return;
		mFilterType = getArguments().getInt("filter_type", -1);

		mRows =  new ArrayList<FiltersBrandsListAdapter.Row>();
		String previousLetter = null;
		int prev = 0;
		// A single digit as first character files the brand under "#".
		Pattern numberPattern = Pattern.compile("[0-9]");

		// Entry 0 goes in first without a header, and the loop skips it through i.
		mRows.add(0, new FiltersBrandsListAdapter.BrandsRowItem(mItems.get(0)));
		int i = 0;
		for (CustomCheckboxDataObject obj : mItems)
		{
			if (i == 0)
			{
				i++;
				continue;
			}
			// Grouping assumes mItems is already sorted by name, since a letter that returns later
			// opens a second header and overwrites its mSections entry. For All, Adidas, Asics,
			// Nike, 3M the rows are All, A, Adidas, Asics, N, Nike, #, 3M, and mAlphabet gets
			// {A,0,3}, {N,4,5}, {#,6,7}.
			String firstLetter = obj.getName().substring(0, 1);
			if (numberPattern.matcher(firstLetter).matches() == true) firstLetter = "#";
			// A letter change closes the finished group at the last row added, and the next group
			// starts at the header about to be added.
			if (previousLetter != null && !firstLetter.equalsIgnoreCase(previousLetter))
			{
				Object[] data = new Object[3];
				data[0] = previousLetter.toUpperCase(Locale.UK);
				data[1] = prev;
				data[2] = mRows.size() - 1;
				mAlphabet.add(data);
				prev = mRows.size();
			}

			// equalsIgnoreCase(null) is false, so the first brand also gets a header, while "a"
			// and "A" share one.
			if (!firstLetter.equalsIgnoreCase(previousLetter)) 
			{
				mRows.add(new FiltersBrandsListAdapter.BrandsRowSection(firstLetter));
				mSections.put(firstLetter, prev);
			}
			mRows.add(new FiltersBrandsListAdapter.BrandsRowItem(obj));
			previousLetter = firstLetter;
			i++;
		}
		// Closes the last group, which the loop never closes.
		if (previousLetter != null) {
			Object[] data = new Object[3];
			data[0] = previousLetter.toUpperCase(Locale.UK);
			data[1] = prev;
			data[2] = mRows.size() - 1;
			mAlphabet.add(data);
		}
		mAdapter.setRows(mRows);
		mListView.setAdapter(mAdapter);
	}

	private void takeActionOnItemSelect(AdapterView<?> parent, View view, int position, long id)
	{
		// Tapping "all" while it is already on still re-sends index 0.
		if (position == 0)
		{
			FiltersBrandsListAdapter.BrandsRowItem objat0 = (FiltersBrandsListAdapter.BrandsRowItem)mRows.get(0);
			if (objat0.getBrandDataObj().isSelected() == false)
			{
				unCheckSelectedBrands(parent, view);
			}
			updateResponse(0);
		}
		else
		{
			FiltersBrandsListAdapter.Row item = mRows.get(position);
			// Header rows ignore taps.
			if (item instanceof FiltersBrandsListAdapter.BrandsRowSection) return;
			// The tapped row's check mark changes at once, and the data flags drive it whenever
			// the row is rebound.
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_filter_brands_showselected);
			FiltersBrandsListAdapter.BrandsRowItem obj = (FiltersBrandsListAdapter.BrandsRowItem)item;
			if ((obj.getBrandDataObj().isSelected() == true))
			{
				if (imageView != null)
				{
					imageView.setVisibility(View.INVISIBLE);
				}
				obj.getBrandDataObj().setSelected(false);
			}
			else
			{
				if (imageView != null)
				{
					imageView.setVisibility(View.VISIBLE);
				}
				obj.getBrandDataObj().setSelected(true);
				// Selecting any brand turns "all brands" off. getChildAt counts visible children,
				// so child 0 is that row only while the list is scrolled to the top; otherwise the
				// row is bound from its data when it is shown again.
				FiltersBrandsListAdapter.BrandsRowItem objat0 = (FiltersBrandsListAdapter.BrandsRowItem)mRows.get(0);
				if (objat0.getBrandDataObj().isSelected() == true)
				{
					objat0.getBrandDataObj().setSelected(false);
					ImageView iView = parent.getFirstVisiblePosition() > 0 ? null : (ImageView) parent.getChildAt(0).findViewById(R.id.iv_filter_brands_showselected);
					if (iView != null)
					{
						iView.setVisibility(View.INVISIBLE);
					}
				}
			}
			// indexOf maps the row back to its place in mItems, which lags the row position by the
			// headers above it, and updateResponse drops a -1.
			if (mItems != null)
				updateResponse(mItems.indexOf(obj.getBrandDataObj()));
		}   
	}

	private void unCheckSelectedBrands(AdapterView<?> parent, View view)
	{
		// Reached only from a tap on row 0, so that row is on screen as child 0.
		FiltersBrandsListAdapter.BrandsRowItem objat0 = (FiltersBrandsListAdapter.BrandsRowItem)mRows.get(0);
		if (objat0.getBrandDataObj().isSelected() == false)
		{	            	    	
			objat0.getBrandDataObj().setSelected(true);
			ImageView iView = (ImageView) parent.getChildAt(0).findViewById(R.id.iv_filter_brands_showselected);
			iView.setVisibility(View.VISIBLE);
			int i = 0;
			// Skips row 0 and the headers, clearing every brand; invalidateViews then redraws the
			// visible rows from these flags.
			for (FiltersBrandsListAdapter.Row obj : mRows)
			{
				if (i > 0)
				{
					if (obj instanceof FiltersBrandsListAdapter.BrandsRowItem)
					{
						FiltersBrandsListAdapter.BrandsRowItem brObj = (FiltersBrandsListAdapter.BrandsRowItem) obj;
						brObj.getBrandDataObj().setSelected(false);
					}
				}
				i++;
			}
			mListView.invalidateViews();
		}
	}

	private void updateResponse(int index)
	{
		Bundle bundle  = new Bundle();
		// Rejects out-of-range indexes, such as -1 from indexOf.
		if ((mItems == null) || (index < 0) || (index >= mItems.size()))
			return;
		bundle.putSerializable("filter_type_val_return", mItems.get(index));
		bundle.putInt("filter_type", mFilterType);
		bundle.putInt("filter_type_val_return_index", index); 
		FilterCommunicator comm = getCommunicator(); 
		if (comm != null)
				comm.onFilterSelected(bundle);
	}
}
