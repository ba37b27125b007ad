/*
 * Builds the query-string suffix for a filtered product request from the current selections, and
 * loads the available filter options from a server URL into those selections. loadFilters runs a
 * background LoadDataAsync, and its callback passes the parsed FiltersData through
 * populateFiltersData. That step rebuilds each option list and carries over what was selected in
 * the list it replaces. The SelectedFilters in mFilters is shared state: setFilterUrl must come
 * before loadFilters, and addFilters reads whatever lists the last load or setSelectedFilters
 * left.
 */
package com.meldalin.main.filters;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.meldalin.data.CustomCheckboxDataObject;
import com.meldalin.data.FiltersData;
import com.meldalin.data.FiltersPriceData;
import com.meldalin.main.LoadingListener;
import com.meldalin.tasks.LoadDataAsync;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterUtils {
	private static final String TAG = FilterUtils.class.getSimpleName();
	private Activity mActivity;
	private SelectedFilters mFilters;
	/**
	 * Kept so onDestroy can cancel a load that is still in progress.
	 */
	private LoadDataAsync<FiltersData> mLoadFilterTask;
	private String mFilterUrl;
	/**
	 * Made visible once filter data arrives; when non-null it also turns on the analytics events
	 * sent from getFilterText.
	 */
	private LinearLayout mLL_Filter;

	/**
	 * FilterUtils constructor
	 * 
	 * @param activity
	 * @param llFilter :- if null, the filter layout is not shown and no analytics events are sent
	 */
	public FilterUtils(Activity activity, LinearLayout llFilter) {
		mActivity = activity;
		mLL_Filter = llFilter;
		mFilters = new SelectedFilters();
	}

	public SelectedFilters getSelectedFilters() {
		return mFilters;
	}

	public void setSelectedFilters(SelectedFilters filters) {
		mFilters = filters;
	}

	public void setFilterUrl(String filterUrl) {
		mFilterUrl = filterUrl;
	}

	/**
	 * Returns null when there are no filters, as after onDestroy or a null setSelectedFilters.
	 * Otherwise the sort parameter, named by index from Constants.Filter.Sort_Types, always comes
	 * first. It is followed by one parameter for each type in the numeric range CATEGORY..PRICE
	 * that has a selection, for example "&sort=<name>&colors=A:B".
	 */
	public String addFilters() {
		String filters = null;
		if (mFilters == null) {
			return filters;
		}
		int sort = mFilters.getSortIndex();
		filters = "&sort=" + Constants.Filter.Sort_Types.get(sort);
		// A type whose constant falls in this range but has no case in getFilterText adds nothing,
		// since that method returns null for it.
		for (int i = Constants.Filter.Type.CATEGORY; i <= Constants.Filter.Type.PRICE; i++) {
			String txt = getFilterText(i);
			if (txt != null) {
				filters += txt;
			}
		}
		FLog.d(TAG, "filters :: " + filters);
		return filters;
	}

	/**
	 * Returns one "&key=v1:v2" parameter for the type. It returns "" when the All row is selected,
	 * and null for an unknown type or a missing or empty list. Example: brand rows [All Brands
	 * off, Blue Sky on, Red off, Green on] give "&brand=Blue+Sky:Green".
	 */
	private String getFilterText(int filterType) {
		String text = null;
		ArrayList<CustomCheckboxDataObject> list = null;
		switch (filterType) {
		case Constants.Filter.Type.CATEGORY:
			text = "&size_group_category=";
			list = mFilters.getCategory();
			break;
		case Constants.Filter.Type.PRODUCT_TYPE:
			text = "&product=";
			list = mFilters.getProductType();
			break;
		case Constants.Filter.Type.SIZE:
			text = "&sizes=";
			list = mFilters.getSizes();
			break;
		case Constants.Filter.Type.BRAND:
			text = "&brand=";
			list = mFilters.getBrands();
			break;
		case Constants.Filter.Type.DISCOUNT:
			text = "&sale_range=";
			list = mFilters.getDiscounts();
			break;
		case Constants.Filter.Type.COLORS:
			text = "&colors=";
			list = mFilters.getColors();
			break;
		case Constants.Filter.Type.PRICE:
			text = "&price=";
			list = mFilters.getPrices();
			break;
		default:
			return null;
		}
		if (list == null || list.isEmpty()) {
			FLog.d(TAG, "Filter list is null or empty for filter type " + filterType);
			return null;
		}
		// i counts rows so that only the first one is treated as the All option.
		int i = 0;
		for (CustomCheckboxDataObject obj : list) {
			// the first entry is the "All ..." option, which means no filtering
			if (i == 0) {
				if (obj.isSelected()) {
					return "";
				}
			}
			if (!obj.isSelected()) {
				i++;
				continue;
			}
			// Discounts, colors and prices send their filter value; the other types send the
			// display name. Each is URL-encoded but for spaces, which become '+' below.
			if (filterType != Constants.Filter.Type.PRICE && filterType != Constants.Filter.Type.DISCOUNT && filterType != Constants.Filter.Type.COLORS) {
				text += Uri.encode(obj.getName(), " ") + ":";
				if (mLL_Filter != null) {
					sendLocalyticsData_Filters(filterType, obj.getName());
				}
			} else {
				text += Uri.encode(obj.getFilterValue(), " ") + ":";
				if (mLL_Filter != null) {
					sendLocalyticsData_Filters(filterType, obj.getFilterValue());
				}
			}
			i++;
		}
		// Drops the separator left after the last value.
		if (text.charAt(text.length() - 1) == ':') {
			text = text.substring(0, text.length() - 1);
		}
		// Turns the spaces that Uri.encode left unescaped into '+', the form encoding of a space.
		text = text.replace(" ", "+");
		return text;
	}

	/**
	 * Does nothing when no filter URL has been set. With isClear true, earlier selections are
	 * dropped only once a response arrives, so every list is rebuilt with its All row selected.
	 * The listener gets the shared SelectedFilters only for a non-null response; errors are
	 * ignored.
	 */
	public void loadFilters(final LoadingListener filterLoadingListener, final boolean isClear) {
		if (TextUtils.isEmpty(mFilterUrl)) {
			return;
		}

		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				if (obj == null) {
					return;
				}
				// Clearing here rather than before the request keeps the old selections usable by
				// addFilters until new data replaces them.
				if (isClear) {
					mFilters = null;
				}
				handleData((FiltersData) obj);
				if (filterLoadingListener != null) {
					if (mFilters != null) {
						filterLoadingListener.onLoadingComplete(mFilters);
					}
				}
			}

			@Override
			public void onError(Object error) {
			}

			@Override
			public void onLoadingComplete() {

			}
		};
		// The encoded URL is written back to mFilterUrl; a later call finds no spaces left, so it
		// doesn't change again.
		mFilterUrl = mFilterUrl.replace(" ", "%20");
		FLog.d(TAG, "url filter :: " + mFilterUrl);
		mLoadFilterTask = new LoadDataAsync<FiltersData>(mActivity, listener, FiltersData.class, mFilterUrl, false, null, false);
		// From Honeycomb on, the thread-pool executor lets this load run alongside other
		// AsyncTasks instead of waiting behind them on the default serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mLoadFilterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mLoadFilterTask.execute();
		}
	}

	private void handleData(FiltersData obj) {
		if (obj == null) {
			return;
		}
		populateFiltersData(obj);
	}

	/**
	 * Recreates the selection holder after isClear or onDestroy cleared it, so each fill method
	 * below has somewhere to store its list. Each fill method reads the old list for its type
	 * before replacing it, which is how selections survive a reload. The casts need the parsed
	 * fields to be Gson's LinkedTreeMap and an ArrayList at runtime; otherwise a
	 * ClassCastException is thrown.
	 */
	private void populateFiltersData(FiltersData obj) {
		if (mFilters == null) {
			FLog.e(TAG, "filter object is null");
			mFilters = new SelectedFilters();
		}
		if (mLL_Filter != null) {
			mLL_Filter.setVisibility(View.VISIBLE);
		}
		fillPriceFilterItems((ArrayList<FiltersPriceData>) obj.getPrice_filters());
		fillDiscountFilterItems((LinkedTreeMap<String, Object>) obj.getSale_value_filters());
		fillFilterItems((LinkedTreeMap<String, Object>) obj.getSize_filters(), Constants.Filter.Type.SIZE);
		fillFilterItems((LinkedTreeMap<String, Object>) obj.getBrand_filters(), Constants.Filter.Type.BRAND);
		fillFilterItems((LinkedTreeMap<String, Object>) obj.getProduct_filters(), Constants.Filter.Type.PRODUCT_TYPE);
		fillFilterItems((LinkedTreeMap<String, Object>) obj.getSize_group_category_filters(), Constants.Filter.Type.CATEGORY);
		fillColorsFilterItems((LinkedTreeMap<String, Object>) obj.getColor_filters());
	}

	/**
	 * Price rows are matched to old selections by display name (getValue), while getFilter
	 * supplies the value sent in the request. All Prices is selected when there were no old rows,
	 * when it was selected before, or when no other row was. In each of those cases no price row
	 * is selected. A null or empty price list stores an empty list.
	 */
	private void fillPriceFilterItems(ArrayList<FiltersPriceData> pricesList) {
		ArrayList<CustomCheckboxDataObject> items = new ArrayList<CustomCheckboxDataObject>();
		CustomCheckboxDataObject itemObj = null;
		ArrayList<CustomCheckboxDataObject> oldFiltersData = null;
		if (mFilters != null) {
			oldFiltersData = mFilters.getPrices();
		}
		if (pricesList != null && !pricesList.isEmpty()) {
			String allPrices = "All Prices";
			boolean isAllSelected = false;
			ArrayList<String> selectedItems = new ArrayList<String>();
			if (oldFiltersData != null && !oldFiltersData.isEmpty()) {
				// The break on a selected All row leaves selectedItems incomplete, which does no
				// harm because isAllSelected then blocks every other match.
				for (CustomCheckboxDataObject obj : oldFiltersData) {
					if (obj.isSelected()) {
						if (allPrices.equals(obj.getName())) {
							isAllSelected = true;
							break;
						} else {
							selectedItems.add(obj.getName());
						}
					}
				}
			} else {
				isAllSelected = true;
			}
			if (selectedItems != null && selectedItems.isEmpty()) {
				isAllSelected = true;
			}

			itemObj = addObj(allPrices, "", isAllSelected);
			items.add(itemObj);

			if (oldFiltersData == null || oldFiltersData.isEmpty()) {
				for (FiltersPriceData data : pricesList) {
					itemObj = addObj(data.getValue(), String.valueOf(data.getCount()), data.getFilter(), false);
					items.add(itemObj);
				}
			} else {
				for (FiltersPriceData data : pricesList) {
					boolean isSelected = false;
					if (!isAllSelected && data.getValue() != null && selectedItems.contains(data.getValue())) {
						isSelected = true;
					}
					itemObj = addObj(data.getValue(), String.valueOf(data.getCount()), data.getFilter(), isSelected);
					items.add(itemObj);
				}
			}
		}
		mFilters.setPrices(items);
	}

	/**
	 * Each key has the form "name--value". For example, "X--Y" shows as X and sends Y. Old
	 * selections are matched on the value; the "_empty_" key and keys without "--" are skipped.
	 */
	private void fillDiscountFilterItems(LinkedTreeMap<String, Object> map) {
		boolean isAllSelected = false;
		CustomCheckboxDataObject itemObj = null;
		ArrayList<CustomCheckboxDataObject> items = new ArrayList<CustomCheckboxDataObject>();
		ArrayList<CustomCheckboxDataObject> oldFiltersData = null;
		if (mFilters != null) {
			oldFiltersData = mFilters.getDiscounts();
		}
		if (map != null && !map.isEmpty()) {
			String allSales = "All Sales";
			ArrayList<String> selectedItems = new ArrayList<String>();
			if (oldFiltersData != null && !oldFiltersData.isEmpty()) {
				for (CustomCheckboxDataObject obj : oldFiltersData) {
					if (obj.isSelected()) {
						if (allSales.equals(obj.getName())) {
							isAllSelected = true;
							break;
						} else {
							selectedItems.add(obj.getFilterValue());
						}
					}
				}
			} else {
				isAllSelected = true;
			}
			if (selectedItems != null && selectedItems.isEmpty()) {
				isAllSelected = true;
			}

			// All Sales is selected under the same rule as All Prices, and when it is, no other
			// row is.
			itemObj = addObj(allSales, "", isAllSelected);
			items.add(itemObj);

			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (entry.getKey().equals("_empty_")) {
					continue;
				}
				String[] text = entry.getKey().split("--");
				if (text.length < 2) {
					continue;
				}
				boolean isSelected = false;
				if (!isAllSelected && oldFiltersData != null && !oldFiltersData.isEmpty() && text[1] != null && selectedItems.contains(text[1])) {
					isSelected = true;
				}
				itemObj = addObj(text[0], getNumValue(entry.getValue()), text[1], isSelected);
				items.add(itemObj);
			}
		}
		mFilters.setDiscounts(items);
	}

	/**
	 * Color keys put the value first: "A--B" shows B and sends A, the reverse of discount keys.
	 * Old selections are matched on the sent value, and All Colors follows the same rule as All
	 * Prices.
	 */
	private void fillColorsFilterItems(LinkedTreeMap<String, Object> map) {
		boolean isAllSelected = false;
		String allColor = "All Colors";
		CustomCheckboxDataObject itemObj = null;
		ArrayList<CustomCheckboxDataObject> items = new ArrayList<CustomCheckboxDataObject>();
		ArrayList<CustomCheckboxDataObject> oldFiltersData = null;
		if (mFilters != null) {
			oldFiltersData = mFilters.getColors();
		}
		if (map != null && !map.isEmpty()) {
			ArrayList<String> selectedItems = new ArrayList<String>();
			if (oldFiltersData != null && !oldFiltersData.isEmpty()) {
				for (CustomCheckboxDataObject obj : oldFiltersData) {
					if (obj.isSelected()) {
						if (allColor.equals(obj.getName())) {
							isAllSelected = true;
							break;
						} else {
							selectedItems.add(obj.getFilterValue());
						}
					}
				}
			} else {
				isAllSelected = true;
			}
			if (selectedItems != null && selectedItems.isEmpty()) {
				isAllSelected = true;
			}

			itemObj = addObj(allColor, "", isAllSelected);
			items.add(itemObj);

			for (Map.Entry<String, Object> entry : map.entrySet()) {
				// A key without "--", such as a lone "_empty_", splits into one part and is
				// skipped.
				String[] text = entry.getKey().split("--");
				if (text.length < 2) {
					continue;
				}
				boolean isSelected = false;
				if (!isAllSelected && oldFiltersData != null && !oldFiltersData.isEmpty() && text[0] != null && selectedItems.contains(text[0])) {
					isSelected = true;
				}
				itemObj = addObj(text[1], getNumValue(entry.getValue()), text[0], isSelected);
				items.add(itemObj);
			}
		}
		mFilters.setColors(items);
	}

	/**
	 * Builds the list for category, product type, size or brand, keyed by display name. These rows
	 * have no filter value, so getFilterText sends their names. For any other type no All row is
	 * added and the final switch stores nothing. A null or empty map stores an empty list.
	 */
	private void fillFilterItems(LinkedTreeMap<String, Object> map, int filterType) {
		boolean isAllSelected = false;
		CustomCheckboxDataObject itemObj = null;
		ArrayList<CustomCheckboxDataObject> items = new ArrayList<CustomCheckboxDataObject>();
		ArrayList<CustomCheckboxDataObject> oldFiltersData = null;
		if (mFilters != null) {
			oldFiltersData = getFilterData(filterType);
		}
		if (map == null || map.isEmpty()) {
			FLog.d("map object is null or empty for filter type:: " + filterType);
		} else {
			String allEntryName = null;
			switch (filterType) {
			case Constants.Filter.Type.CATEGORY:
				allEntryName = "All category";
				break;
			case Constants.Filter.Type.PRODUCT_TYPE:
				allEntryName = "All Products";
				break;
			case Constants.Filter.Type.SIZE:
				allEntryName = "All Sizes";
				break;
			case Constants.Filter.Type.BRAND:
				allEntryName = "All Brands";
				break;
			}

			ArrayList<String> selectedItems = new ArrayList<String>();
			if (allEntryName != null) {
				isAllSelected = false;
				if (oldFiltersData != null && !oldFiltersData.isEmpty()) {
					for (CustomCheckboxDataObject obj : oldFiltersData) {
						if (obj.isSelected()) {
							if (allEntryName.equals(obj.getName())) {
								isAllSelected = true;
								continue;
							} else {
								selectedItems.add(obj.getName());
							}
						}
					}
				} else {
					isAllSelected = true;
				}
				if (selectedItems != null && selectedItems.isEmpty()) {
					isAllSelected = true;
				}

				itemObj = addObj(allEntryName, "", isAllSelected);
				items.add(itemObj);
			}

			for (Map.Entry<String, Object> entry : map.entrySet()) {
				String name = entry.getKey();
				// Any key that contains "empty", not only "_empty_", is skipped.
				if (name == null || name.contains("empty")) {
					continue;
				}
				boolean isSelected = false;
				if (oldFiltersData != null && !oldFiltersData.isEmpty() && name != null && selectedItems.contains(name)) {
					isSelected = true;
				}
				itemObj = addObj(name, getNumValue(entry.getValue()), isSelected);
				items.add(itemObj);
			}
		}
		switch (filterType) {
		case Constants.Filter.Type.CATEGORY:
			mFilters.setCategory(items);
			break;
		case Constants.Filter.Type.PRODUCT_TYPE:
			mFilters.setProductType(items);
			break;
		case Constants.Filter.Type.SIZE:
			mFilters.setSizes(items);
			break;
		case Constants.Filter.Type.BRAND:
			mFilters.setBrands(items);
			break;
		}
	}

	/**
	 * Returns the list SelectedFilters holds for the type, or null when the filters were cleared
	 * or the type is unknown.
	 */
	public ArrayList<CustomCheckboxDataObject> getFilterData(int filterType) {
		if (mFilters == null) {
			return null;
		}
		switch (filterType) {
		case Constants.Filter.Type.CATEGORY:
			return mFilters.getCategory();
		case Constants.Filter.Type.PRODUCT_TYPE:
			return mFilters.getProductType();
		case Constants.Filter.Type.SIZE:
			return mFilters.getSizes();
		case Constants.Filter.Type.BRAND:
			return mFilters.getBrands();
		case Constants.Filter.Type.DISCOUNT:
			return mFilters.getDiscounts();
		case Constants.Filter.Type.COLORS:
			return mFilters.getColors();
		case Constants.Filter.Type.PRICE:
			return mFilters.getPrices();
		default:
			return null;
		}
	}

	/**
	 * Rows made through this overload have a null filter value.
	 */
	private CustomCheckboxDataObject addObj(String name, String numofItem, boolean selected) {
		return addObj(name, numofItem, null, selected);
	}

	private CustomCheckboxDataObject addObj(String name, String numofItem, String value, boolean selected) {
		CustomCheckboxDataObject obj = new CustomCheckboxDataObject();
		obj.setName(name);
		obj.setNumofItems(numofItem);
		obj.setFilterValue(value);
		obj.setSelected(selected);
		return obj;
	}

	/**
	 * Gson reads untyped JSON numbers as Double, so a count of 12 arrives as 12.0 and becomes
	 * "12", and a fraction is cut off, 3.9 giving "3". Null or any other type gives an empty
	 * string.
	 */
	private String getNumValue(Object obj) {
		String num = "";
		if (obj != null) {
			if (obj instanceof Integer) {
				num = String.valueOf((Integer) obj);
			} else if (obj instanceof Double) {
				num = String.valueOf(((Double) obj).intValue());
			}
		}
		return num;
	}

	/**
	 * Sends one "Filters" analytics event holding a single entry, type name to value, only when
	 * the type is known and the value is non-empty; the log line is written either way.
	 * getFilterText calls this for each selected row every time a query is built.
	 */
	public void sendLocalyticsData_Filters(int filterType, String filterValue) {
		String filterKey = null;
		switch (filterType) {
		case Constants.Filter.Type.SORT:
			filterKey = "Sort";
			break;
		case Constants.Filter.Type.CATEGORY:
			filterKey = "Category";
			break;
		case Constants.Filter.Type.PRODUCT_TYPE:
			filterKey = "Product Type";
			break;
		case Constants.Filter.Type.SIZE:
			filterKey = "Size";
			break;
		case Constants.Filter.Type.BRAND:
			filterKey = "Brands";
			break;
		case Constants.Filter.Type.DISCOUNT:
			filterKey = "Discount";
			break;
		case Constants.Filter.Type.COLORS:
			filterKey = "Colors";
			break;
		case Constants.Filter.Type.PRICE:
			filterKey = "Price";
			break;
		}
		if (TextUtils.isEmpty(filterKey) == false && TextUtils.isEmpty(filterValue) == false) {
			Map<String, String> value = new HashMap<String, String>();
			value.put(filterKey, filterValue);
			Utils.sendLocalyticsData("Filters", value);
		}
		FLog.i(TAG, "Localytics :: filter type :- " + filterKey + "   value :- " + filterValue);
	}

	/**
	 * Once mFilters is dropped, addFilters returns null; a load that is pending or running is
	 * cancelled with interruption allowed.
	 */
	public void onDestroy() {
		mFilters = null;
		if (mLoadFilterTask != null && mLoadFilterTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoadFilterTask.cancel(true);
		}
	}
}
