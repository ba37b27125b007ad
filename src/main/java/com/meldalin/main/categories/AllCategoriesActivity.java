/*
 * Shows the shop's top-level category list and sends each tap either to the events screen or to a
 * per-category item screen. LoadDataAsync_MapObj fetches the category map over the network once,
 * and the map is then cached on MeldalinApplication; later visits build the list straight from
 * that cache. getItems turns the map's "_category_links" keys into row objects and also stores the
 * names in mCategories. onItemClick indexes mCategories by row position, so it must keep the same
 * order as the adapter rows. A failed load shows a dialog whose OK button retries the whole load.
 */
package com.meldalin.main.categories;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meldalin.adapters.CategoriesListAdapter;
import com.meldalin.data.CategoriesDataObject;
import com.meldalin.main.BaseActivity;
import com.meldalin.main.ButtonClickListener;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.R;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.tasks.LoadDataAsync_MapObj;
import com.meldalin.utils.Constants;
import com.meldalin.utils.Utils;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Map;

public class AllCategoriesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mCategoriesListView;
	private CategoriesListAdapter mAdapter = null;
	private ProgressBar mPbLoading;
	/**
	 * Kept so onDestroy can cancel a load that is still in flight.
	 */
	private LoadDataAsync_MapObj mAsynTask;
	/**
	 * Category names in the same order as the adapter rows; null until getItems runs.
	 */
	ArrayList<String> mCategories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categories);
		init();
	}

	private void loadAllCategories() {
		// Every callback hides the progress bar first, so it does not stay visible after success,
		// an empty result or an error.
		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				mPbLoading.setVisibility(View.GONE);
				if (obj != null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> categoryDatamap = (Map<String, Object>) obj;
					// The map is cached on the application before the list is built, because
					// getItems and getCategoriesName read it back from there rather than from obj.
					if (categoryDatamap != null) {
						((MeldalinApplication) getApplication())
								.setCategoriesDataMap(categoryDatamap);
						ArrayList<CategoriesDataObject> items = getItems();
						handleData(items);
					}
				}
			}
			
			@Override
			public void onLoadingComplete() {
				mPbLoading.setVisibility(View.GONE);
			}

			@Override
			public void onError(Object arg) {
				mPbLoading.setVisibility(View.GONE);
				// A null error argument leaves the code at 0, which falls through to the generic
				// fetch-error dialog.
				int errCode = 0;
				if (arg != null) {
					errCode = ((Integer) arg).intValue();
				}
				// error code 2 means there is no network connection
				if (errCode == Constants.TaskErrorCodes.NETWORK_ERROR) {
					handleNoNetworkCase();
				} else {
					showDataFetchError();
				}
			}
		};

		// check if the data is present in application object
		MeldalinApplication application = (MeldalinApplication) getApplication();
		// Only a missing cache triggers a network fetch; a cached map, even an empty one, goes
		// straight to building the list.
		if (application.getCategoriesDataMap() == null) {

			String url = String.format("%s%s",
					"http://www.shop.example/code/index.php/header?",
					"view_type=json&mobile_app=yes");
			mPbLoading.setVisibility(View.VISIBLE);
			mAsynTask = new LoadDataAsync_MapObj(AllCategoriesActivity.this,
					listener, url, false, null, false);
			// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor,
			// so the thread pool is requested explicitly to keep this load from queuing behind
			// other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mAsynTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				mAsynTask.execute();
			}
		} else {
			ArrayList<CategoriesDataObject> items = getItems();
			handleData(items);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setActivityCategoryAs_Categories();
	}

	@Override
	protected void onDestroy() {
		// Detaching the adapter releases the list's rows; an unfinished load is then cancelled so
		// its completion callback does not run against this destroyed screen.
		mCategoriesListView.setAdapter(null);
		if (mAsynTask != null && mAsynTask.getStatus() != AsyncTask.Status.FINISHED) {
			mAsynTask.cancel(true);
		}
		super.onDestroy();
	}

	private void init(){
		mCategoriesListView = ((ListView) findViewById(R.id.lv_categorieslist));
		mCategoriesListView.setOnItemClickListener(this);
		mPbLoading = (ProgressBar) findViewById(R.id.pb_categoriesloading);
		// The views must be looked up before loading, since a cached map fills the list
		// synchronously inside loadAllCategories.
		loadAllCategories();
		Utils.localyticsTagScreen(getResources().getString(
				R.string.activity_categories_title));
	}

	private void handleNoNetworkCase() {
		ButtonClickListener listener = new ButtonClickListener() {

			@Override
			public void onBtnClick(int whichButton) {
				// Only OK retries; any other button does nothing here and leaves the list empty.
				if (whichButton == R.id.dialogbtn_ok) {
					loadAllCategories();
				}
			}
		};
		Utils.showNoNetworkMsg(AllCategoriesActivity.this, listener);
	}

	private void showDataFetchError() {
		ButtonClickListener l = new ButtonClickListener() {
			@Override
			public void onBtnClick(int whichButton) {
				if (whichButton == R.id.dialogbtn_ok) {
					loadAllCategories();
				} else if (whichButton == R.id.dialogbtn_cancel) {
					// Cancel closes the screen, since there is nothing to show without data.
					finish();
				}
			}
		};

		Utils.showDataFetchErrorMsg(AllCategoriesActivity.this, l);
	}

	private void handleData(ArrayList<CategoriesDataObject> items) {
		// A null or empty list leaves any earlier adapter in place.
		if (items != null && !items.isEmpty()) {
			mAdapter = new CategoriesListAdapter(this,
					R.layout.layout_categories_listitem, items);
			mCategoriesListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, Object> categoriesDatamap = ((MeldalinApplication) getApplication())
				.getCategoriesDataMap();
		if (categoriesDatamap != null) {
			// position indexes mCategories, which getItems filled in the same order as the adapter
			// rows.
			String category = mCategories.get(position);
			if (!TextUtils.isEmpty(category)) {
				// The international category has no item screen; it opens its own tab in the
				// events screen instead, as a fresh task that clears the back stack.
				if (category.equalsIgnoreCase("international")) {
					setActivityCategoryAs_Events();
					Intent intent = new Intent(AllCategoriesActivity.this,
							EventsActivity.class);
					int p = Utils.getEventsCategoryIndex(
							((MeldalinApplication) getApplication())
									.getAllEventsNameList(),
							"international");
					if (p >= 0) {
						intent.putExtra("selected_tab_index", p);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					} else {
						// A negative index means the events name list has no international entry,
						// so nothing is launched.
						Toast.makeText(AllCategoriesActivity.this,
								"Something is wrong, please restart the app",
								Toast.LENGTH_LONG).show();
					}
				} else {
					// Other categories pass the key prefix as is, and Category_ItemActivity
					// appends "_category_links" to it for its own lookup.
					Intent intent = new Intent(AllCategoriesActivity.this,
							Category_ItemActivity.class);
					intent.putExtra("category_name", category);
					startActivity(intent);
				}
			}
		}
	}

	private ArrayList<CategoriesDataObject> getItems() {
		ArrayList<CategoriesDataObject> items = null;
		mCategories = getCategoriesName();
		if (mCategories != null) {
			// Background images come from an XML resource keyed by category name; a name without
			// an entry gets a null image.
			Map<String, String> categoryBGMap = Utils.getHashMapResource(
					getApplicationContext(), R.xml.categories_bg);
			items = new ArrayList<CategoriesDataObject>();
			for (String category : mCategories) {
				items.add(addObj(categoryBGMap.get(category), category));
			}
		}
		return items;
	}

	private CategoriesDataObject addObj(String imgUrl, String categoryName) {
		CategoriesDataObject item = new CategoriesDataObject();
		item.setCategoryImage(imgUrl);
		item.setCategoryName(categoryName);
		return item;
	}

	/**
	 * Each map key containing "_category_links" whose value is a non-empty list or map contributes
	 * the part before its first underscore, so "women_category_links" gives "women". Returns null
	 * rather than an empty list when nothing is cached, and getItems then returns null as well.
	 */
	private ArrayList<String> getCategoriesName() {
		Map<String, Object> categoriesDatamap = ((MeldalinApplication) getApplication())
				.getCategoriesDataMap();
		ArrayList<String> categories = new ArrayList<String>();
		if (categoriesDatamap != null) {
			for(Map.Entry<String, Object> e : categoriesDatamap.entrySet()){
				String key = e.getKey().toString();
				if (key.contains("_category_links")) {
					Object links = e.getValue();
					if (links instanceof ArrayList) {
						ArrayList<?> list = (ArrayList<?>) links;
						if (!list.isEmpty()) {
							key = key.split("_")[0];
							// Names in this exclusion list never appear as categories.
							if(!key.equals("other") && !key.equals("blog") && !key.equals("lookbook") 
									&& !key.equals("brand") && !key.equals("flea")){
								if(key.equals("homefashion") || key.equals("home fashion")){
									// Home fashion is pinned to the fourth slot. With five names
									// already collected it is inserted at index 3; with only one
									// it lands at index 1. Later names are appended after it, and
									// the rest keep the map's iteration order.
									categories.add(Math.min(3, categories.size()), key);
								}else{
									categories.add(key);
								}
							}
						}
					}else if(links instanceof LinkedTreeMap){
						// Same filtering as the list branch, for values that Gson parsed as a JSON
						// object.
						LinkedTreeMap<?, ?> map = (LinkedTreeMap<?,?>) links;
						if(!map.isEmpty()){
							key = key.split("_")[0];
							if(!key.equals("other") && !key.equals("blog") && !key.equals("lookbook") 
									&& !key.equals("brand") && !key.equals("flea")){
								if(key.equals("homefashion") || key.equals("home fashion")){
									categories.add(Math.min(3, categories.size()), key);
								}else{
									categories.add(key);
								}
							}
						}
					}
				}
			}
		} else {
			categories = null;
		}
		return categories;
	}
}
