/*
 * Shows one category's sub-items as a list and opens the matching product screen when a row is
 * tapped. The data comes from the category map cached on the application object. init looks up
 * that category's links map and takes the value at the requested position. getItems flattens that
 * value into CategoryItemDataObject rows, and handleData hands the rows to the adapter.
 * onItemClick reads the tag on the tapped row's name view and uses its type to choose which screen
 * to start.
 */
package com.meldalin.main.categories;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldalin.adapters.CategoryItemAdapter;
import com.meldalin.data.CategoryItemData;
import com.meldalin.data.CategoryItemDataObject;
import com.meldalin.main.BaseActivity;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.R;
import com.meldalin.utils.Utils;
import com.meldalin.views.MeldalinTextView;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Category_SubItemActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private CategoryItemAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_subitem);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setActivityCategoryAs_Categories();
	}

	@Override
	protected void onDestroy() {
		// Detaches the adapter before teardown so the ListView no longer holds the row data.
		mListView.setAdapter(null);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	private void init() {
		String title = getIntent().getStringExtra("activity_title");
		setActivityTitle(title);
		mListView = (ListView) findViewById(R.id.lv_category_subitem_list);
		mListView.setOnItemClickListener(this);
		@SuppressWarnings({ "rawtypes" })
		Map<String, Object> map = ((MeldalinApplication) getApplication()).getCategoriesDataMap();
		// Without a cached category map the screen finishes and no list or analytics tag is set
		// up.
		if (map == null) {
			finish();
		} else {
			// The key joins the category name with a suffix; for example, category_name "Shoes"
			// looks up "Shoes_category_links".
			LinkedTreeMap<String, Object> categoryMap = ((LinkedTreeMap<String, Object>) map.get(getIntent().getStringExtra("category_name")
					+ "_category_links"));
			int tabIndex = getIntent().getIntExtra("item_position", 0);
			// item_position picks a value by its place in the map's iteration order, which Gson's
			// LinkedTreeMap keeps as insertion order; position 2 is the third entry, and the
			// position must be below the entry count.
			Object obj = categoryMap.values().toArray()[tabIndex];
			// Only a nested map yields rows; any other value leaves the list without an adapter.
			if (obj != null && obj instanceof LinkedTreeMap<?, ?>) {
				handleData(getItems((LinkedTreeMap<String, Object>) obj));
			}
			Utils.localyticsTagScreen(getIntent().getStringExtra("activity_title"));
		}
	}

	/**
	 * A null or empty list leaves the ListView without an adapter, so the screen stays blank.
	 */
	private void handleData(ArrayList<CategoryItemDataObject> data) {
		if (data != null && !data.isEmpty()) {
			mAdapter = new CategoryItemAdapter(Category_SubItemActivity.this, R.layout.layout_categoryitem_listitem, data);
			mListView.setAdapter(mAdapter);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void handleData(CategoryItemData obj) {
		ArrayList<CategoryItemDataObject> data;
		if (obj != null) {
			data = (ArrayList<CategoryItemDataObject>) obj.getData();
			if (!data.isEmpty()) {
				mAdapter = new CategoryItemAdapter(Category_SubItemActivity.this, R.layout.layout_categoryitem_listitem, data);
				mListView.setAdapter(mAdapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag type picks the target: a map goes to the product list as a Serializable
		// "product_data" extra, a String is treated as a product URL, and a null or other tag does
		// nothing.
		MeldalinTextView tv = (MeldalinTextView) view.findViewById(R.id.tv_categoryitem_name);
		Object obj = tv.getTag();
		if (obj != null) {
			if (obj instanceof LinkedTreeMap<?, ?>) {
				Intent i = new Intent(this, Category_ProductList_Activity.class);
				i.putExtra("product_data", (Serializable) obj);
				i.putExtra("activity_title", tv.getText().toString());
				startActivity(i);
			} else if (obj instanceof String) {
				Intent i = new Intent(this, CategoryProductActivity.class);
				i.putExtra("product_url", obj.toString());
				i.putExtra("activity_title", tv.getText().toString());
				startActivity(i);
			}
		}
	}

	/**
	 * Returns null for a null map. Otherwise it walks the entries in order. A non-empty key with a
	 * map value becomes one row. An empty key with a map value is opened up, and each inner entry
	 * with a non-blank key becomes its own row.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<CategoryItemDataObject> getItems(LinkedTreeMap<String, Object> categoryMap) {
		ArrayList<CategoryItemDataObject> items = null;
		if (categoryMap != null) {
			items = new ArrayList<CategoryItemDataObject>();
			Set<Map.Entry<String, Object>> entries = categoryMap.entrySet();
			Iterator<Map.Entry<String, Object>> itr = entries.iterator();
			while (itr.hasNext()) {
				Map.Entry<String, Object> entry = itr.next();
				if (entry != null) {
					String key = entry.getKey().toString();
					if (key != null && !key.isEmpty()) {
						// substring(0, 4) throws for keys under four characters, and the empty
						// catch keeps such keys as they are (e.g. "Bag"); "all Shoes" becomes
						// "Shoes" because the match ignores case.
						try {
							if (key.substring(0, 4).equalsIgnoreCase("All ")) {
								key = key.substring(4);
							}
						} catch (Exception e) {
						}
						Object obj = entry.getValue();
						// Entries whose value is not a map are dropped from the list.
						if (obj instanceof LinkedTreeMap<?, ?>) {
							items.add(addObj(null, key, null, obj));
						}
					} else {
						if (key != null && key.isEmpty() && entry.getValue() instanceof LinkedTreeMap<?, ?>) {
							LinkedTreeMap<String, String> linkedMap = (LinkedTreeMap<String, String>) entry.getValue();
							Set<Map.Entry<String, String>> linkEntries = linkedMap.entrySet();
							Iterator<Map.Entry<String, String>> entryIterator = linkEntries.iterator();
							String k;
							while (entryIterator.hasNext()) {
								Map.Entry<String, String> e = entryIterator.next();
								// Inner keys are trimmed, so whitespace-only keys are skipped and
								// " Boots " is shown as "Boots"; the row's value is the inner
								// value, not a map.
								k = e.getKey().toString().trim();
								if (k != null && !k.isEmpty()) {
									items.add(addObj(null, k, null, e.getValue()));
								}
							}
						}
					}
				}
			}
		}
		return items;
	}

	/**
	 * Every call here passes null for the icon and the count, so rows carry only a name and a
	 * value.
	 */
	private CategoryItemDataObject addObj(String imgUrl, String itemName, String itemCount, Object obj) {
		CategoryItemDataObject itemObj = new CategoryItemDataObject();
		itemObj.setIcon(imgUrl);
		itemObj.setName(itemName);
		itemObj.setNumOfItems(itemCount);
		itemObj.setValue(obj);
		return itemObj;
	}

}
