/*
 * Shows every brand in a sectioned, sorted list with a tappable index of section labels down the
 * side. The brand map, keyed by section name, is fetched once by a background task and cached on
 * the application object, and later visits build the list straight from that cache. init() turns
 * the map into header and brand rows plus two index structures, mAlphabet and mSections, which
 * updateList() and displayListItem() read to draw the side index and jump the list. Touches on the
 * index set shared static coordinates, and the gesture listener shifts them while scrolling.
 * Tapping a brand row opens its product list.
 */
package com.meldalin.main.brands;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.meldalin.adapters.BrandsListAdapter;
import com.meldalin.data.AllBrandsData;
import com.meldalin.data.AllBrandsDataObject;
import com.meldalin.main.BaseActivity;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.R;
import com.meldalin.main.RetryListener;
import com.meldalin.tasks.LoadDataAsync;
import com.meldalin.utils.Constants;
import com.meldalin.utils.ShowDialog;
import com.meldalin.utils.Utils;
import com.meldalin.views.MeldalinTextView;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * This activity will display all brand names.
 */
public class BrandsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Header and brand rows in display order; onItemClick indexes straight into this list because
	 * the adapter is given the same one.
	 */
	List<BrandsListAdapter.Row> mRows = null;
	private BrandsListAdapter mAdapter = new BrandsListAdapter();
	/**
	 * One entry per section in sorted order; slot 0 holds the upper-cased key, the only slot read
	 * by the index code.
	 */
	private List<Object[]> mAlphabet = new ArrayList<Object[]>();
	/**
	 * Upper-cased section key mapped to the list position of that section's header row.
	 */
	private HashMap<String, Integer> mSections = new HashMap<String, Integer>();
	private ListView mListView = null;
	private GestureDetector mGestureDetector;
	private int mIndexListSize;
	/**
	 * Static, so the last touch point on the side index is shared by every instance; the touch
	 * listener sets it and onScroll shifts it.
	 */
	private static float mSideIndexX;
	private static float mSideIndexY;
	private int mSideIndexHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brands);
		loadBrandsData();
	}

	/**
	 * Prepare brand list
	 */
	private void loadBrandsData() {
		final ShowDialog loadingDialog = new ShowDialog();
		// Prepare an async task
		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				if (obj != null) {
					AllBrandsData dataObj = (AllBrandsData) obj;
					((MeldalinApplication) getApplication())
							.setBrandsListItem(dataObj.getBrands());
					init();
					loadingDialog.removeLoadingDialog();
				}
			}

			@Override
			public void onLoadingComplete() {

			}

			@Override
			public void onError(Object code) {
				loadingDialog.removeLoadingDialog();
				// A missing code counts as 0, so only the network error code brings up the retry
				// message; any other error just closes the dialog.
				int statusCode = 0;
				if (code != null) {
					statusCode = (Integer) code;
				}
				if (statusCode == Constants.TaskErrorCodes.NETWORK_ERROR) {
					handleNoNetworkCase();
				}

			}
		};
		// The cached map is reused when present, so the network is only hit on the first load or
		// after a failure left the cache empty.
		if (((MeldalinApplication) getApplication()).getBrandsListItem() == null) {
			loadingDialog.showLoadingDialog(this, "", false);
			LoadDataAsync<AllBrandsData> asynTask = new LoadDataAsync<AllBrandsData>(
					this, listener, AllBrandsData.class,
					"http://www.shop.example/code/index.php/brand/?view_type=json&mobile_app=yes", false, null,
					true);
			// From Honeycomb on, the task is put on the shared thread pool explicitly; older
			// releases use plain execute.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				AsyncTaskInstrumentation.executeOnExecutor(asynTask,
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				AsyncTaskInstrumentation.execute(asynTask, new Void[0]);
			}
		} else {
			init();
		}
	}

	private void handleNoNetworkCase() {
		RetryListener listener = new RetryListener() {
			@Override
			public void onRetry() {
				// Retry reruns the whole load, which fetches again because the cache is still
				// empty.
				loadBrandsData();
			}
		};
		Utils.showNoNetworkMsg(this, listener);

	}

	/**
	 * Construct the object for the list
	 */
	private void init() {
		Utils.localyticsTagScreen(getResources().getString(R.string.activity_brands_title));
		this.mListView = (ListView) findViewById(R.id.lv_brands);
		this.mListView.setOnItemClickListener(this);
		this.mGestureDetector = new GestureDetector(this, new SideIndexGestureListener());
		Map<String, List<AllBrandsDataObject>> allBrands = populateAllBrands();
		if (allBrands != null){
			mRows = new ArrayList<BrandsListAdapter.Row>();
			int start = 0;
			int end = 0;
	
			// treat names starting with numbers as #
			Pattern numberPattern = Pattern.compile("[0-9]");
			// Iterates a copy of the keys so entries can be removed from the map inside the loop.
			Object[] keysArray = allBrands.keySet().toArray().clone();
			String name = "";
			ArrayList<String> keysList = new ArrayList<String>();
			for(Object obj:keysArray){
				 name = (String)obj;
				// matches() needs the whole key to be one digit, so "7" merges into "#" but "7B"
				// stays its own section; the first digit key creates "#" and adds it to keysList
				// once, later ones append to it.
				if (numberPattern.matcher(name).matches()) {
					if(allBrands.containsKey("#")){
						allBrands.get("#").addAll(allBrands.remove(name));
					}else{
						allBrands.put("#", allBrands.remove(name));
						keysList.add("#");
					}
				}else{
					keysList.add(name);
				}
			}
			// Natural String order puts "#" ahead of letters because its character code is lower.
			Collections.sort(keysList);
		
			for (String key : keysList) {
				end = this.mRows.size() - 1;
				Object[] tmpIndexItem = new Object[3];
				// A fixed locale keeps upper-casing the same on every device, whatever the device
				// language. The section map uses the same upper-cased key.
				tmpIndexItem[0] = key.toUpperCase(Locale.UK);
				tmpIndexItem[1] = start;
				tmpIndexItem[2] = end;
				this.mAlphabet.add(tmpIndexItem);
		
				// start now equals mRows.size(), the position the header below is added at; for
				// example, with "#" holding 2 brands, "#" maps to 0 and "A" to 3.
				start = end + 1;
		
				BrandsListAdapter.Row tmpRow = new BrandsListAdapter.BrandsRowSection(key);
				this.mRows.add(tmpRow);
				this.mSections.put(key.toUpperCase(Locale.UK), start);
		
				List<AllBrandsDataObject> brands = allBrands.get(key);
				for (AllBrandsDataObject brand : brands) {
					tmpRow = new BrandsListAdapter.BrandsRowItem(brand);
					this.mRows.add(tmpRow);
				}
			}
		
			// The adapter must be set before the side index is built from the filled mAlphabet.
			mAdapter.setRows(mRows);
			mListView.setAdapter(mAdapter);
			updateList();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector exists once init() has run; a failed load leaves it null.
		return this.mGestureDetector != null && this.mGestureDetector.onTouchEvent(event);
	}

	
	public void updateList() {
		LinearLayout sideIndex = (LinearLayout) findViewById(R.id.ll_brands_sideIndex);
		sideIndex.removeAllViews();
		mIndexListSize = mAlphabet.size();
		if (mIndexListSize < 1) {
			return;
		}

		// Allows at most one label per 20 pixels and halves the label count until it fits, then
		// steps through the sections by delta. Example: 26 sections in 300 pixels give a cap of
		// 15, 26 halves to 13, delta is 2, and labels 1, 3, ... 25 are shown.
		int indexMaxSize = (int) Math.floor(sideIndex.getHeight() / 20);
		int tmpIndexListSize = mIndexListSize;
		while (tmpIndexListSize > indexMaxSize) {
			tmpIndexListSize = tmpIndexListSize / 2;
		}
		double delta;
		// A zero height, before the index is laid out, halves the count to 0, so delta falls back
		// to 1 and every section gets a label.
		if (tmpIndexListSize > 0) {
			delta = mIndexListSize / tmpIndexListSize;
		} else {
			delta = 1;
		}

		MeldalinTextView tmpTV;
		// i counts from 1, hence the minus one when reading mAlphabet.
		for (double i = 1; i <= mIndexListSize; i = i + delta) {
			Object[] tmpIndexItemMain = this.mAlphabet.get((int) i - 1);
			String tmpLetter = tmpIndexItemMain[0].toString();

			tmpTV = new MeldalinTextView(this);
			tmpTV.setText(tmpLetter);
			tmpTV.setGravity(Gravity.CENTER);
			tmpTV.setTextSize(15);
			LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
			tmpTV.setLayoutParams(params);
			sideIndex.addView(tmpTV);
		}

		this.mSideIndexHeight = sideIndex.getHeight();

		// Returning false leaves the event unconsumed, so later moves of the gesture can reach the
		// activity's onTouchEvent and its gesture detector.
		sideIndex.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				BrandsActivity.mSideIndexX = event.getX();
				BrandsActivity.mSideIndexY = event.getY();
				displayListItem();
				return false;
			}
		});

	}

	/**
	 * Maps the stored Y coordinate to a section by splitting the index height evenly over all
	 * sections, not just the labelled ones. Example: 520 pixels and 26 sections give 20 pixels
	 * each, so a Y of 130 selects entry 6, the seventh section, and the list jumps to its header.
	 */
	public void displayListItem() {
		LinearLayout sideIndex = (LinearLayout) findViewById(R.id.ll_brands_sideIndex);
		this.mSideIndexHeight = sideIndex.getHeight();
		// compute number of pixels for every side index item
		double pixelPerIndexItem = (double) mSideIndexHeight / mIndexListSize;
		// compute the item index for given event position belongs to
		int itemPosition = (int) (mSideIndexY / pixelPerIndexItem);
		// Ignores touches below the last section.
		if (itemPosition < mAlphabet.size()) {
			Object[] indexItem = mAlphabet.get(itemPosition);
			int subitemPosition = mSections.get(indexItem[0]);
			this.mListView.setSelection(subitemPosition);
		}
	}
	
	/**
	 * Null until a load has succeeded, which makes init() build nothing.
	 */
	private Map<String, List<AllBrandsDataObject>> populateAllBrands() {
		return ((MeldalinApplication)getApplication()).getBrandsListItem();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BrandsListAdapter.Row item = mRows.get(position);
		if (item instanceof BrandsListAdapter.BrandsRowSection) {
			// Do nothing
		} else {
			BrandsListAdapter.BrandsRowItem rowItem = (BrandsListAdapter.BrandsRowItem) item;
			AllBrandsDataObject brandsData = rowItem.getBrandDataObj();
			// BrandsListItemActivity reads both extras to build its product query.
			Intent intent = new Intent(this,BrandsListItemActivity.class);
			intent.putExtra("brand_id", brandsData.getBrand_id());
			intent.putExtra("brand_value", brandsData.getBrand_value());
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Null when the data never loaded, since init() never ran.
		if(null != mListView){
			mListView.setAdapter(null);
		}
		super.onDestroy();
	}

	class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Scroll distances are the previous position minus the current one, so subtracting
			// them moves the stored point along with the finger.
			mSideIndexX = mSideIndexX - distanceX;
			mSideIndexY = mSideIndexY - distanceY;
			// Points above or left of the index are skipped.
			if (mSideIndexX >= 0 && mSideIndexY >= 0) {
				displayListItem();
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
}
