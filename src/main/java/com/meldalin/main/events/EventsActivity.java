/*
 * Builds the tabbed events screen from a list of event types fetched from the server and cached on
 * the application object. init clears the static flag and asks loadAllEventsName to fetch. No
 * request is made if the list is already cached. A successful load stores the list and calls
 * createTabs with createTabsList. That method makes one Fragment_Events tab per enabled type and
 * picks the opening tab from a deep link or an extra. Load failures lead to a no-network retry
 * prompt or to an error dialog that can retry or end the process.
 */
package com.meldalin.main.events;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meldalin.data.AllEventsNameData;
import com.meldalin.data.AllEventsNameDataObject;
import com.meldalin.main.BaseActivity_WithTabs;
import com.meldalin.main.ButtonClickListener;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.R;
import com.meldalin.main.RetryListener;
import com.meldalin.tasks.LoadDataAsync;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class EventsActivity extends BaseActivity_WithTabs {

	private static final String TAG = EventsActivity.class.getSimpleName();

	private LoadingListener mLoadingListener = null;
	
	/**
	 * Static, so it is shared by every instance; init resets it to false each time the screen is
	 * created.
	 */
	public static boolean mLoadedCategoryData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, 0);
		// Captured as final so the asynchronous success callback can pass the saved state to
		// createTabs later.
		final Bundle state = savedInstanceState;
		mLoadingListener = new LoadingListener() {
			
			@Override
			public void onLoadingComplete() {
				
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void onLoadingComplete(Object result) {
				if (result != null) {
					AllEventsNameData namesData = (AllEventsNameData) result;
					ArrayList<AllEventsNameDataObject> data = (ArrayList<AllEventsNameDataObject>) namesData.getAllEventsName();
					((MeldalinApplication) getApplication()).setAllEventsNameList(data);
					createTabs(state, createTabsList());					
				}
			}
			
			@Override
			public void onError(Object errorType_) {
				// A missing error type is treated as 0 before it is compared with the network
				// error code.
				int errorType = 0;
				if (errorType_ != null) {
					errorType = (Integer) errorType_;
				}
				// 2 means no network
				if (errorType == Constants.TaskErrorCodes.NETWORK_ERROR) {
					handleNoNetworkCase();
				} else {
					showDataFetchError();
				}
			}
		};
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused screen switches to selected_tab_index (default 0). setIntent then makes later
		// getIntent reads, such as those in createTabsList, see the new extras.
		int index = intent.getIntExtra("selected_tab_index", 0);
		setCurrentTab(index);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setActivityCategoryAs_Events();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		mLoadedCategoryData = false;
		loadAllEventsName();
		Utils.localyticsTagScreen(getResources().getString(R.string.activity_events_title));
	}

	private TabInfo getTabInfoObject(String tabId, String tabTitle, Class<?> fragClass, String fragTag, Bundle args) {
		return new TabInfo(tabId, tabTitle, fragClass, fragTag, args);
	}

	@Override
	public ArrayList<TabInfo> createTabsList() {
		// Returns null when the cached list is missing or empty, and only logs the problem.
		ArrayList<TabInfo> tabsList = null;
		int tabIndex = 0;
		ArrayList<AllEventsNameDataObject> allEventsTypeList = ((MeldalinApplication) getApplication()).getAllEventsNameList();
		if (allEventsTypeList != null && !allEventsTypeList.isEmpty()) {
			tabsList = new ArrayList<TabInfo>();
			int index = 0;
			// index counts every item, disabled ones included, so tab ids can skip numbers:
			// enabled, disabled, enabled gives "tab0" and "tab2".
			for (AllEventsNameDataObject item : allEventsTypeList) {
				if (item.getEnabled().equals("1")) // List only those items which are enabled
				{
					Bundle args = new Bundle();
					args.putString("event_type", item.getType());
					args.putString("event_name", item.getName());
					tabsList.add(getTabInfoObject("tab" + index, item.getName(), Fragment_Events.class, Fragment_Events.class.getName(), args));
				}
				index++;
			}
			Intent intent = getIntent();
			String action = intent.getAction();
			// For a deep link the second path segment names the event type. For a path like
			// /events/sale, "sale" is decoded and mapped to a tab index. Any failure is logged and
			// leaves index 0.
			if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
				Uri data = intent.getData();
				List<String> segments = data.getPathSegments();
				try {
					String eventType = URLDecoder.decode(segments.get(1), "utf-8");
					tabIndex = Utils.getEventsTabIndex(eventType);
				} catch (Exception e) {
					FLog.e(TAG, "Exception while reading data from deeplink : error type :- " + e.getMessage());
				}
			} else {
				tabIndex = getIntent().getIntExtra("selected_tab_index", 0);
			}

			setSelectedTabIndex(tabIndex);
		} else {
			FLog.e(TAG, "Events type list is null or empty");
		}
		return tabsList;
	}
	
	public void loadAllEventsName() {
		// The fetch only runs when the application has no cached list, so a later screen reuses
		// the first result.
		if (((MeldalinApplication) getApplication()).getAllEventsNameList() == null) {
			String url = "http://www.store.example/code/index.php/mobileapp/getAllEventNames?app_version=4.3.6";
			LoadDataAsync<AllEventsNameData> loadNamesTask = new LoadDataAsync<AllEventsNameData>(this, mLoadingListener, AllEventsNameData.class, url, true, null, false);
			loadNamesTask.execute();
		}
	}
	
	private void handleNoNetworkCase() {
		RetryListener listener = new RetryListener() {

			@Override
			public void onRetry() {
				// Retrying reruns the same guarded load, so nothing is fetched if the list was
				// cached meanwhile.
				loadAllEventsName();
			}
		};
		Utils.showNoNetworkMsg(this, listener);
	}
	
	private void showDataFetchError() {
		ButtonClickListener listener = new ButtonClickListener() {

			@Override
			public void onBtnClick(int btnId) {
				if (btnId == R.id.dialogbtn_ok) {
					loadAllEventsName();
				} else if (btnId == R.id.dialogbtn_cancel) {
					// Cancel ends the whole app process instead of just closing this screen.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		};
		Utils.showDataFetchErrorMsg(this, listener);
	}
}
