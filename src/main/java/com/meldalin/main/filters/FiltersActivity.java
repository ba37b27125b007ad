/*
 * Lets the user pick sort order and filter values for a product listing, then returns the choices
 * to the caller. The screen has a list of filter types and a pane for the chosen type's values,
 * which are rebuilt together. Each value change in the pane comes back through onFilterSelected.
 * It updates the shared SelectedFilters, redraws the type list, and asks FilterUtils to reload the
 * filter data for the new choices. When that load completes, the SelectedFilters it returns
 * replaces the current one and both panes are drawn again. mSelectedType always names a type shown
 * in the type list, falling back to sort.
 */
package com.meldalin.main.filters;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldalin.adapters.FiltersListAdapter;
import com.meldalin.data.CustomCheckboxDataObject;
import com.meldalin.data.FiltersDataObject;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.R;
import com.meldalin.utils.Constants;

import java.util.ArrayList;

/**
 * Filter screen, started for result 11 with extras filter_values, category_id, category_url and
 * filter_url: the filter types beside the chosen type's values. Apply returns the choices as
 * "filters_val_return".
 */
public class FiltersActivity extends AppCompatActivity implements FilterCommunicator {

	/**
	 * Current choices; read by FilterUtils, replaced after each reload, and returned on Apply.
	 */
	private SelectedFilters mSelectedFilters;
	/**
	 * Base filter URL; refreshFilters appends the current choices to it for each reload.
	 */
	private String mFilterUrl;
	private FilterUtils mFilterUtils;
	private ListView mLv_FilterTypes;
	private ArrayList<FiltersDataObject> mFilterTypes;
	/**
	 * Type whose values show in the right pane; starts at sort.
	 */
	private int mSelectedType = Constants.Filter.Type.SORT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filters);
		setTitle(R.string.listing_filters_title);

		// The received objects are changed in place, so the caller's selection stays with them.
		mSelectedFilters = (SelectedFilters) getIntent().getSerializableExtra("filter_values");
		// With no incoming selection, an empty one is used, so the screen still works with no
		// extras.
		if (mSelectedFilters == null) {
			mSelectedFilters = new SelectedFilters();
		}
		mFilterUrl = getIntent().getStringExtra("filter_url");
		mFilterUtils = new FilterUtils(this, null);
		// FilterUtils reads its filter lists from this same object, so the two stay in step.
		mFilterUtils.setSelectedFilters(mSelectedFilters);

		mLv_FilterTypes = (ListView) findViewById(R.id.lv_filter_types);
		mLv_FilterTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Types are looked up from mFilterTypes, which showFilterTypes rebuilds in step
				// with the adapter it sets.
				mSelectedType = mFilterTypes.get(position).getFilterType();
				showFilterTypes();
				// The type list is redrawn to move the highlight, then the value pane is swapped.
				showFilterValues();
			}
		});

		findViewById(R.id.btn_filters_apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Returns the current selection object, including any replacement made by a
				// reload.
				data.putExtra("filters_val_return", mSelectedFilters);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.btn_filters_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel returns no data; the caller's object may still hold changes made in
				// place.
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		showFilterTypes();
		showFilterValues();
	}

	@Override
	protected void onDestroy() {
		// Lets FilterUtils stop its work before the activity goes away.
		mFilterUtils.onDestroy();
		super.onDestroy();
	}

	/**
	 * Sort first, then each type that has values, with the number of values chosen in it.
	 */
	private void showFilterTypes() {
		// Names are indexed by type number, so the string array must keep the same order as the
		// type constants.
		String[] names = getResources().getStringArray(R.array.listing_filter_type_names);
		mFilterTypes = new ArrayList<FiltersDataObject>();
		mFilterTypes.add(getFilterTypeObj(names[Constants.Filter.Type.SORT], Constants.Filter.Type.SORT, 0));
		boolean selectedTypeShown = false;
		// The loop relies on the types from CATEGORY to PRICE being consecutive numbers.
		for (int type = Constants.Filter.Type.CATEGORY; type <= Constants.Filter.Type.PRICE; type++) {
			ArrayList<CustomCheckboxDataObject> list = mFilterUtils.getFilterData(type);
			// Types with no values are left out of the list entirely.
			if (list != null && !list.isEmpty()) {
				mFilterTypes.add(getFilterTypeObj(names[type], type, getNumSelected(list)));
				if (type == mSelectedType) {
					selectedTypeShown = true;
				}
			}
		}
		// If the chosen type no longer has values after a reload, the highlight and value pane go
		// back to sort.
		if (!selectedTypeShown) {
			mSelectedType = Constants.Filter.Type.SORT;
		}
		for (FiltersDataObject obj : mFilterTypes) {
			obj.setSelected(obj.getFilterType() == mSelectedType);
		}
		// A new adapter each time, over the new list of types.
		mLv_FilterTypes.setAdapter(new FiltersListAdapter(this, R.layout.layout_filters_listitem, mFilterTypes));
	}

	/**
	 * numSelected is stored as the object's available count, which is what the adapter shows
	 * beside each name.
	 */
	private FiltersDataObject getFilterTypeObj(String name, int type, int numSelected) {
		FiltersDataObject obj = new FiltersDataObject();
		obj.setFilterName(name);
		obj.setFilterType(type);
		obj.setNumAvailableFilter(numSelected);
		return obj;
	}

	/**
	 * Entry 0 is the "All" entry and is not counted.
	 */
	private int getNumSelected(ArrayList<CustomCheckboxDataObject> list) {
		int num = 0;
		// Example: [All, Red selected, Blue selected, Green] gives 2; a list holding only "All"
		// gives 0.
		for (int i = 1; i < list.size(); i++) {
			if (list.get(i).isSelected()) {
				num++;
			}
		}
		return num;
	}

	private void showFilterValues() {
		MeldalinFilterFragment fragment;
		Bundle args = new Bundle();
		// Types other than sort, brand and colours share the generic multi-select fragment.
		switch (mSelectedType) {
		case Constants.Filter.Type.SORT:
			fragment = new Fragment_Filter_Sort();
			args.putInt("sort_val", mSelectedFilters.getSortIndex());
			break;
		case Constants.Filter.Type.BRAND:
			fragment = new Fragment_Filter_Brands();
			break;
		case Constants.Filter.Type.COLORS:
			fragment = new Fragment_Filter_Colors();
			break;
		default:
			fragment = new Fragment_Filter();
			args.putBoolean("is_single_select", false);
			break;
		}
		// Every type but sort gets its value list and type number; sort gets only the current sort
		// index.
		if (mSelectedType != Constants.Filter.Type.SORT) {
			args.putSerializable("filter_type_val", mFilterUtils.getFilterData(mSelectedType));
			args.putInt("filter_type", mSelectedType);
		}
		fragment.setArguments(args);
		// The fragment reports changes back through onFilterSelected and
		// onAvailableFilterNumUpdate.
		fragment.setCommunicator(this);
		// Replace keeps a single value fragment; allowing state loss lets this run from a load
		// callback after the state is saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_filter_values, fragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void onFilterSelected(Bundle args) {
		// An unknown or missing type matches no case, but the types are still redrawn and a reload
		// still runs.
		int filterType = args.getInt("filter_type", -1);
		Object value = args.getSerializable("filter_type_val_return");
		// Index of the changed entry in that type's value list, -1 when not given.
		int index = args.getInt("filter_type_val_return_index", -1);
		switch (filterType) {
		case Constants.Filter.Type.SORT:
			// Sort sends its value as an Integer index, unlike the other types.
			mSelectedFilters.setSortIndex((Integer) value);
			break;
		case Constants.Filter.Type.CATEGORY:
			mSelectedFilters.setCategory(index, (CustomCheckboxDataObject) value);
			break;
		case Constants.Filter.Type.PRODUCT_TYPE:
			mSelectedFilters.setProductType(index, (CustomCheckboxDataObject) value);
			break;
		case Constants.Filter.Type.SIZE:
			mSelectedFilters.setSizes(index, (CustomCheckboxDataObject) value);
			break;
		case Constants.Filter.Type.BRAND:
			mSelectedFilters.setBrands(index, (CustomCheckboxDataObject) value);
			break;
		case Constants.Filter.Type.DISCOUNT:
			mSelectedFilters.setDiscounts(index, (CustomCheckboxDataObject) value);
			break;
		case Constants.Filter.Type.COLORS:
			mSelectedFilters.setColors(index, (CustomCheckboxDataObject) value);
			break;
		case Constants.Filter.Type.PRICE:
			mSelectedFilters.setPrices(index, (CustomCheckboxDataObject) value);
			break;
		}
		// Counts update at once, before the reload finishes.
		showFilterTypes();
		refreshFilters();
	}

	@Override
	public void onAvailableFilterNumUpdate(Bundle args) {
		showFilterTypes();
	}

	/**
	 * Loads the counts for the current choices; FilterUtils rebuilds the lists of mSelectedFilters
	 * keeping what is chosen, and both panes are drawn again from them.
	 */
	private void refreshFilters() {
		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete() {
			}

			@Override
			public void onLoadingComplete(Object obj) {
				// The loaded object replaces the selection, so later changes and Apply use it.
				mSelectedFilters = (SelectedFilters) obj;
				showFilterTypes();
				showFilterValues();
			}

			@Override
			public void onError(Object error) {
			}
		};
		mFilterUtils.setSelectedFilters(mSelectedFilters);
		// FilterUtils works out the query for the current choices, which is appended to the base
		// filter URL.
		mFilterUtils.setFilterUrl(mFilterUrl + mFilterUtils.addFilters());
		mFilterUtils.loadFilters(listener, false);
	}
}
