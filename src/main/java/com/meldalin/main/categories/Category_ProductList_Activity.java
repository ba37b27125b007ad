/*
 * Shows one product-list tab per entry of the "product_data" map passed in the Intent, each tab a
 * Fragment_ProductList given that entry's URL. The tab list comes from the createTabsList
 * override, and activity results are passed on to the fragments the user can currently see.
 */
package com.meldalin.main.categories;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.meldalin.main.BaseActivity_WithTabs;
import com.meldalin.main.Fragment_ProductList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Category_ProductList_Activity extends BaseActivity_WithTabs {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setActivityCategoryAs_Categories();
	}

	private void init(Bundle savedInstanceState) {
		setActivityTitle(getIntent().getStringExtra("activity_title"));
	}

	private TabInfo getTabInfoObject(String tag, String label, Bundle bundle) {
		return new TabInfo(tag, label,
				Fragment_ProductList.class,
				Fragment_ProductList.class.getName(), bundle);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<TabInfo> createTabsList() {
		ArrayList<TabInfo> tabsList = new ArrayList<TabInfo>();
		HashMap<String, Object> subItemData = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("product_data");
		if (subItemData != null) {
			int i = 0;
			// Only entries with a non-blank key and a String value become tabs. The counter
			// advances only for those, so tags run "tab0", "tab1" and so on without gaps. Tab
			// order follows HashMap iteration, not the order in which the map was built.
			for (Map.Entry<String, Object> e : subItemData.entrySet()) {
				String key = e.getKey().trim();
				Object obj = e.getValue();
				if (key != null && !key.isEmpty() && obj instanceof String) {
					Bundle bundle = new Bundle();
					bundle.putString("url", obj.toString());
					tabsList.add(getTabInfoObject("tab" + i, key, bundle));
					i++;
				}
			}
		}
		return tabsList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FragmentManager manager = getSupportFragmentManager();
		List<Fragment> list = manager.getFragments();
		// Results are forwarded only to fragments marked visible, so the product list on screen
		// receives the filter result; null slots in the fragment list are skipped.
		for (Fragment fragment : list) {
			if (fragment != null && fragment.getUserVisibleHint()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

}
