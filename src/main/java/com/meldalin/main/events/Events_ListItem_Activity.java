/*
 * Shows one event's details in a main pane, with an optional slider pane listing other events.
 * init fills the event fields from deep-link path segments or from extras plus the application's
 * cached events list. It then shows the panes directly or, for notification and browser-link
 * launches with no image URL, fetches the event by identifier first. A fetched event fills the
 * same fields and gets only the main pane. The same fields feed the share subject and text and the
 * analytics events. Back from a deep-link source opens the events list, and a finishing screen
 * clears the cached events list.
 */
package com.meldalin.main.events;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.FrameLayout;

import com.meldalin.data.EventItemData;
import com.meldalin.data.EventsDataObject;
import com.meldalin.main.BaseActivity;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.R;
import com.meldalin.main.RetryListener;
import com.meldalin.tasks.LoadDataAsync;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Events_ListItem_Activity extends BaseActivity {

	private static final String TAG = Events_ListItem_Activity.class.getSimpleName();

	private SlidingPaneLayout mSpLayout;
	private String mImgUrl;
	private String mSubTitle;
	private String mTitle;
	private String mDesc;
	private String mCategory_id;
	private String mTimeTxt;
	private ArrayList<EventsDataObject> mEventsList;
	private boolean mIsUpcoming = false;
	private String mIdentifier;
	private String mEventName;
	/**
	 * Kept so onDestroy can cancel a load that is still running.
	 */
	private LoadDataAsync<EventItemData> mEventLoadingAsynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_details);
		init();
	}

	private void init() {
		setMenuLayoutId(R.menu.meldalin_menu_event);
		mSpLayout = (SlidingPaneLayout) findViewById(R.id.sp_events_listitem);
		Intent intent = getIntent();
		// Segment 0 is skipped. Segments 1 to 7 give title, category id, identifier, description,
		// time text, image and event name, in that order. If the path runs short, the exception
		// stops decoding, so four segments set only title, category id and identifier. The
		// deep-link path never sets mSubTitle or mEventsList, so no slider pane is shown.
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
			Uri data = intent.getData();
			List<String> segments = data.getPathSegments();
			try {
				mTitle = URLDecoder.decode(segments.get(1), "utf-8");
				mCategory_id = URLDecoder.decode(segments.get(2), "utf-8");
				mIdentifier = URLDecoder.decode(segments.get(3), "utf-8");
				mDesc = URLDecoder.decode(segments.get(4), "utf-8");
				mTimeTxt = URLDecoder.decode(segments.get(5), "utf-8");
				mImgUrl = URLDecoder.decode(segments.get(6), "utf-8");
				mEventName = URLDecoder.decode(segments.get(7), "utf-8");
			} catch (Exception e) {
				FLog.e(TAG, "Exception while reading data from deeplink : error type :- " + e.getMessage());
			}
		} else {
			mImgUrl = getIntent().getStringExtra("img_url");
			mTitle = getIntent().getStringExtra("title");
			mSubTitle = getIntent().getStringExtra("subtitle");
			mDesc = getIntent().getStringExtra("desc");
			mTimeTxt = getIntent().getStringExtra("time_txt");
			mCategory_id = getIntent().getStringExtra("category_id");
			mIdentifier = getIntent().getStringExtra("identifier");
			// onDestroy of a finishing screen resets the application's events list to null, so it
			// has to be stored again before each launch that wants a slider pane.
			mEventsList = ((MeldalinApplication) getApplication()).getEventsList();
			mIsUpcoming = getIntent().getBooleanExtra("isupcoming", false);
			mEventName = getIntent().getStringExtra("eventname");
		}
		setActivityTitle(mTitle);
		Utils.localyticsTagScreen("Events-Detail");

		// 6 and 8 are the deeplink sources
		int from_activity_id = getIntent().getIntExtra("from_which_activity", 0);
		// && binds tighter than ||, so local data is used when the launch is not from a
		// notification or browser link, or when an image URL is present. A notification launch
		// that carries an image URL skips the fetch; one without an image URL loads the event.
		if (from_activity_id != Constants.ProductViewed.FROM_NOTIFICATION && from_activity_id != Constants.ProductViewed.FROM_BROWSER_LINK_OR_AD || !TextUtils.isEmpty(mImgUrl)) {
			if (mEventsList != null && !mEventsList.isEmpty()) {
				setupSliderPane();
				setupMainPane(true);
			} else {
				// adjust layout like disable slide pane activity
				FrameLayout flSliderPane = (FrameLayout) findViewById(R.id.fl_sliderpane);
				flSliderPane.setLayoutParams(new SlidingPaneLayout.LayoutParams(0, 0));
				// false tells the main pane there is no slider pane to open.
				setupMainPane(false);
			}
			sendLocalyticsData_Event();
		} else {
			loadEventData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setActivityCategoryAs_Events();
	}

	/**
	 * The full events list goes to the slider pane, along with the upcoming flag and event name it
	 * needs to show them.
	 */
	private void setupSliderPane() {
		Bundle args = new Bundle();
		args.putBoolean("isupcoming", mIsUpcoming);
		args.putSerializable("eventslist", mEventsList);
		args.putString("eventname", mEventName);
		Fragment_EventsListItem_SliderPane eventSlider = new Fragment_EventsListItem_SliderPane();
		eventSlider.setArguments(args);
		// A pane restored with the screen (after a rotation) stays instead of getting a twin.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_sliderpane) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_sliderpane, eventSlider).commit();
		}
	}

	/**
	 * Copies the current fields into the pane's arguments. A pane already in the container is
	 * kept, so a later call does not replace it with these values.
	 */
	private void setupMainPane(boolean isSliderPanelAvl) {
		Bundle args = new Bundle();
		args.putString("imgurl", mImgUrl);
		args.putString("title", mTitle);
		args.putString("subtitle", mSubTitle);
		args.putString("desc", mDesc);
		args.putString("timetxt", mTimeTxt);
		args.putString("category_id", mCategory_id);
		args.putBoolean("isSliderPanelAvl", isSliderPanelAvl);
		Fragment_EventsListItem_MainPane mainPane = new Fragment_EventsListItem_MainPane();
		mainPane.setArguments(args);
		if (getSupportFragmentManager().findFragmentById(R.id.fl_mainpane) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_mainpane, mainPane).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Each chosen share target sends a "Shared Events" analytics event.
		if (getShareActionProvider() != null) {
			getShareActionProvider().setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {

				@Override
				public boolean onShareTargetSelected(ShareActionProvider source, Intent shareIntent) {
					sendLocalyticsData_EventShared();
					return false;
				}
			});
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The activity forwards each result to the main pane fragment itself, and nothing happens
		// if no pane is attached.
		Fragment_EventsListItem_MainPane fragmentMainPane = (Fragment_EventsListItem_MainPane) getSupportFragmentManager()
				.findFragmentById(R.id.fl_mainpane);
		if (fragmentMainPane != null) {
			fragmentMainPane.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected String getSubjectForShare() {
		// In the deep-link path mSubTitle is never set, so string concatenation makes the subject
		// end in "null".
		return "Check out event " + mTitle + ":" + mSubTitle;
	}

	@Override
	protected String getTextForShare() {
		// The shared text is the event page path built from mIdentifier.
		return "http://www.store.example/events/" + mIdentifier;
	}

	/**
	 * Shows another event in the main pane and then closes the slider. The activity's own fields
	 * stay unchanged, so the share text and analytics still describe the first event.
	 */
	public void updateFragment(String imgUrl, String title, String subtitle, String desc, String timeTxt, String category_id) {
		Fragment_EventsListItem_MainPane fragmentMainPane = (Fragment_EventsListItem_MainPane) getSupportFragmentManager()
				.findFragmentById(R.id.fl_mainpane);
		if (fragmentMainPane != null) {
			fragmentMainPane.updateFragment(imgUrl, title, subtitle, desc, timeTxt, category_id);
		}
		mSpLayout.closePane();
	}

	public void openSliderPane() {
		mSpLayout.openPane();
	}

	/**
	 * Joins identifier and title: "E1" and "Sale" give "E1 : Sale", only a title gives " : Sale",
	 * and neither gives "".
	 */
	public String getLocalyticsEventIdentifier() {
		String eventIdentifier = "";
		if (!TextUtils.isEmpty(mIdentifier)) {
			eventIdentifier += mIdentifier;
		}
		if (!TextUtils.isEmpty(mTitle)) {
			eventIdentifier += (" : " + mTitle);
		}
		return eventIdentifier;
	}
	
	/**
	 * Only non-empty fields are sent. The image name is prefixed with the media base URL, and the
	 * event name is capitalized as the category.
	 */
	private void sendLocalyticsData_Event() {
		Map<String, String> values = new HashMap<String, String>();
		if (!TextUtils.isEmpty(mTitle)) {
			values.put("Events Title", mTitle);
		}
		if (!TextUtils.isEmpty(mIdentifier)) {
			values.put("Events Code", mIdentifier);
		}
		if (!TextUtils.isEmpty(mEventName)) {
			values.put("Category", Utils.getStrCapitalized(mEventName));
		}
		if (!TextUtils.isEmpty(mCategory_id)) {
			values.put("Category Id", mCategory_id);
		}
		if (!TextUtils.isEmpty(mImgUrl)) {
			values.put("Image Url", "http://static.store.example/media/" + mImgUrl);
		}
		if (!TextUtils.isEmpty(mTimeTxt)) {
			values.put("Time Left", mTimeTxt);
		}
		Utils.sendLocalyticsData("Events", values);
	}
	
	/**
	 * Sends the same identifying fields as the view event, but leaves out the image and the time
	 * left.
	 */
	private void sendLocalyticsData_EventShared() {
		Map<String, String> values = new HashMap<String, String>();
		if (!TextUtils.isEmpty(mTitle)) {
			values.put("Events Title", mTitle);
		}
		if (!TextUtils.isEmpty(mIdentifier)) {
			values.put("Events Code", mIdentifier);
		}
		if (!TextUtils.isEmpty(mCategory_id)) {
			values.put("Category Id", mCategory_id);
		}
		if (!TextUtils.isEmpty(mEventName)) {
			values.put("Category", Utils.getStrCapitalized(mEventName));
		}
		Utils.sendLocalyticsData("Shared Events", values);
	}
	
	@Override
	public void onBackPressed() {
		int from_activity_id = getIntent().getIntExtra("from_which_activity", 0);
		// A screen opened from a notification or browser link starts the events list before
		// closing, so Back lands there.
		if (from_activity_id == Constants.ProductViewed.FROM_NOTIFICATION || from_activity_id == Constants.ProductViewed.FROM_BROWSER_LINK_OR_AD) {
			Intent i = new Intent(this, EventsActivity.class);
			startActivity(i);
		}
		super.onBackPressed();
	}
	
	private void loadEventData() {
		// Without an identifier there is nothing to fetch, so the screen backs out at once.
		if (TextUtils.isEmpty(mIdentifier)) {
			onBackPressed();
			return;
		}
		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete() {
			}

			@Override
			public void onLoadingComplete(Object obj) {
				handleData((EventItemData) obj);
			}

			@Override
			public void onError(Object errorType_) {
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
		// For identifier "abc" the request path is /events/abc?view_type=json&mobile_app=yes on
		// the store host.
		String url = String.format("%s/events/%s?%s", "http://www.store.example", mIdentifier, "view_type=json&mobile_app=yes");
		mEventLoadingAsynTask = new LoadDataAsync<EventItemData>(this, listener, EventItemData.class, url, true, null, true);
		// From Honeycomb on, execute() runs tasks one after another, so the thread pool keeps this
		// load from waiting behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mEventLoadingAsynTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mEventLoadingAsynTask.execute();
		}
	}
	
	private void handleData(EventItemData data) {
		// A null response, a missing event, or an event without an image or category id all end in
		// showDataFetchError. Otherwise the fields are replaced and only the main pane is shown.
		if (data != null) {
			EventsDataObject dataObj = data.getEventItem();
			if (dataObj == null) {
				showDataFetchError();
			} else {
				mImgUrl = dataObj.getImage();
				mTitle = dataObj.getTitle();
				mSubTitle = dataObj.getSubtitle();
				mDesc = dataObj.getDescription();
				mCategory_id = dataObj.getCategory_id();
				// Start and end times are parsed with the pattern yyyy-MM-dd HH:mm:ss to build the
				// time-left text.
				mTimeTxt = Utils.getEventsTime(dataObj.getStart_at(), dataObj.getEnd_at(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
				if (TextUtils.isEmpty(mImgUrl) || TextUtils.isEmpty(mCategory_id)) {
					showDataFetchError();
				} else {
					FrameLayout flSliderPane = (FrameLayout) findViewById(R.id.fl_sliderpane);
					flSliderPane.setLayoutParams(new SlidingPaneLayout.LayoutParams(0, 0));
					setupMainPane(false);
					sendLocalyticsData_Event();
				}
			}
		} else {
			showDataFetchError();
		}
	}
	
	private void handleNoNetworkCase() {
		RetryListener listener = new RetryListener() {

			@Override
			public void onRetry() {
				// A retry repeats the whole load, including the empty-identifier check.
				loadEventData();
			}
		};
		Utils.showNoNetworkMsg(this, listener);
	}
	
	private void showDataFetchError() {
		// Errors simply go back, so a deep-link launch still ends on the events list.
		onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling an unfinished load means its result is not delivered to a destroyed screen.
		if (mEventLoadingAsynTask != null && mEventLoadingAsynTask.getStatus() != AsyncTask.Status.FINISHED) {
			mEventLoadingAsynTask.cancel(true);
		}
		super.onDestroy();
		if (getShareActionProvider() != null) {
			getShareActionProvider().setOnShareTargetSelectedListener(null);
		}
		// Kept through a rotation, which recreates the screen with it.
		if (isFinishing()) {
			((MeldalinApplication) getApplication()).setEventsList(null);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

}
