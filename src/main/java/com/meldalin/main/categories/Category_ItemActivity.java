/*
 * Lists the sub-items of one category, taken from the category map cached on MeldalinApplication,
 * and opens either the events screen or Category_SubItemActivity for a tapped row. The category
 * name arrives as an Intent extra. Its capitalized form is shown as the title and used to build
 * icon paths, while the raw form is used for the map key and passed on. Each entry of the
 * category's link map becomes one row holding that entry's name and value.
 */
package com.meldalin.main.categories;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldalin.adapters.CategoryItemAdapter;
import com.meldalin.data.CategoryItemDataObject;
import com.meldalin.main.BaseActivity;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.R;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.utils.Utils;
import com.meldalin.views.MeldalinTextView;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Map;

public class Category_ItemActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView mCategoryListView;
	private CategoryItemAdapter mAdapter = null;
	private String mCategoryName;
	/**
	 * Rows in adapter order; onItemClick indexes this list by position.
	 */
	private ArrayList<CategoryItemDataObject> mItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_item);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setActivityCategoryAs_Categories();
	}

	@Override
	protected void onDestroy() {
		// Detaches the adapter so the list releases its rows before the activity is destroyed.
		mCategoryListView.setAdapter(null);
		super.onDestroy();
	}

	private void init() {
		mCategoryListView = ((ListView) findViewById(R.id.lv_categoryitem_list));
		mCategoryListView.setOnItemClickListener(this);
		// Capitalized copy for display and icon paths; the map lookup below uses the raw extra so
		// that it matches the keys AllCategoriesActivity read.
		mCategoryName = Utils.getStrCapitalized(getIntent().getStringExtra(
				"category_name"));
		MeldalinTextView categoryTitle = ((MeldalinTextView) findViewById(R.id.tv_categoryitemname));
		categoryTitle.setText(mCategoryName);
		Map<String, Object> categoriesDatamap = ((MeldalinApplication) getApplication())
				.getCategoriesDataMap();
		// An absent or empty cache leaves the list empty; no fetch is made from this screen.
		if (categoriesDatamap != null && !categoriesDatamap.isEmpty()) {
			Object objData = categoriesDatamap.get(getIntent().getStringExtra(
					"category_name")
					+ "_category_links");
			mItems = getItems(objData);
			if (mItems != null && !mItems.isEmpty()) {
				handleData(mItems);
			}
		}
		Utils.localyticsTagScreen("Category-"+mCategoryName);
	}

	private void handleData(ArrayList<CategoryItemDataObject> items) {
		if (items != null && !items.isEmpty()) {
			mAdapter = new CategoryItemAdapter(this,
					R.layout.layout_categoryitem_listitem, items);
			mCategoryListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MeldalinTextView tv = ((MeldalinTextView) view
				.findViewById(R.id.tv_categoryitem_name));
		// Only rows whose name view carries a tag are handled; the tag itself is not read further.
		Object objData = tv.getTag();
		if (objData != null) {
			String category = getIntent().getStringExtra("category_name");
			if (!TextUtils.isEmpty(category) && mItems!=null) {
				String selectedOption = mItems.get(position).getName();
				// The events tab index is looked up by the category name, not by the tapped item.
				int p = Utils.getEventsCategoryIndex(
						((MeldalinApplication) getApplication())
								.getAllEventsNameList(), category);
				// A "sale events" row jumps to that category's tab in the events screen as a fresh
				// task, but only when the tab exists; otherwise it falls through to the sub-item
				// screen like any other row.
				if (!TextUtils.isEmpty(selectedOption)
						&& selectedOption.equalsIgnoreCase("sale events") && p >= 0) {
					setActivityCategoryAs_Events();
					Intent intent = new Intent(Category_ItemActivity.this,
							EventsActivity.class);
					intent.putExtra("selected_tab_index", p);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				} else {
					// Passes the raw category name and the row position so the sub-item screen can
					// find this same entry, plus the row text for its title.
					Intent intent = new Intent(Category_ItemActivity.this,
							Category_SubItemActivity.class);
					intent.putExtra("category_name",
							getIntent().getStringExtra("category_name"));
					intent.putExtra("item_position", position);
					intent.putExtra("activity_title", tv.getText()
							.toString());
					startActivity(intent);
				}
			}
		}
	}

	private ArrayList<CategoryItemDataObject> getItems(Object categoryMap) {
		ArrayList<CategoryItemDataObject> items = null;
		if (categoryMap != null) {
			@SuppressWarnings("unchecked")
			LinkedTreeMap<String, Object> objData = (LinkedTreeMap<String, Object>) categoryMap;
			items = new ArrayList<CategoryItemDataObject>();
			Object[] keys = objData.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				String k = (String) keys[i];
				// Icon and count are passed as null, so addObj always derives the icon path from
				// the names.
				items.add(addObj(null, k, null, objData.get(k)));
			}
		}
		return items;
	}

	private CategoryItemDataObject addObj(String icon, String name,
			String numOfItems, Object value) {
		CategoryItemDataObject item = new CategoryItemDataObject();
		if (icon == null) {
			// Both names are lowercased, given an upper-case first letter and have spaces turned
			// into underscores. Category "home fashion" and item "sale events" give "Home_fashion"
			// and "Sale_events", which name the folder and the jpg file in the icon path.
			String category = mCategoryName.trim().toLowerCase();
			category = category.substring(0, 1).toUpperCase()
					+ category.substring(1);
			category = category.replace(" ", "_");
			String subCategory = name.trim().toLowerCase();
			subCategory = subCategory.substring(0, 1).toUpperCase() + subCategory.substring(1);
			subCategory = subCategory.replace(" ", "_");
			icon = "http://static.shop.example/"
					+ "media/uploader_images/App_" + category
					+ "SubCategoryIcons/" + subCategory + ".jpg";
		}
		item.setIcon(icon);
		item.setName(name);
		item.setNumOfItems(numOfItems);
		item.setValue(value);
		return item;
	}
}
