package com.meldalin.main.events;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldalin.adapters.EventsListadapter;
import com.meldalin.data.EventsData;
import com.meldalin.data.EventsDataObject;
import com.meldalin.main.ButtonClickListener;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.R;
import com.meldalin.main.RetryListener;
import com.meldalin.tasks.LoadDataAsync;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;

import java.util.ArrayList;

/**
 * The events of one type (args event_type, event_name); a tap opens the event.
 */
public class Fragment_Events extends Fragment {

	private static final String TAG = Fragment_Events.class.getSimpleName();

	private View mRootView;
	private ListView mListView;
	private ArrayList<EventsDataObject> mEventsList;
	private String mEventType;
	private String mEventName;
	private LoadDataAsync<EventsData> mLoadEventsTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The pager recreates the view of a tab it moved away from; the loaded list is kept.
		if (mRootView != null) {
			return mRootView;
		}
		mRootView = inflater.inflate(R.layout.fragment_events, container, false);
		mListView = (ListView) mRootView.findViewById(R.id.lv_events);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openEvent(position);
			}
		});
		mEventType = getArguments().getString("event_type");
		mEventName = getArguments().getString("event_name");
		loadEvents();
		return mRootView;
	}

	@Override
	public void onDestroy() {
		if (mLoadEventsTask != null && mLoadEventsTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoadEventsTask.cancel(true);
		}
		super.onDestroy();
	}

	private void loadEvents() {
		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete() {
			}

			@Override
			public void onLoadingComplete(Object obj) {
				handleData((EventsData) obj);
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
		String url = Constants.Server_Urls.EVENTLIST + mEventType;
		FLog.d(TAG, "url events :: " + url);
		mLoadEventsTask = new LoadDataAsync<EventsData>(getActivity(), listener, EventsData.class, url, true, null,
				false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mLoadEventsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mLoadEventsTask.execute();
		}
	}

	private void handleData(EventsData data) {
		if (data == null) {
			showDataFetchError();
			return;
		}
		mEventsList = (ArrayList<EventsDataObject>) data.getAllEvents();
		mListView.setAdapter(new EventsListadapter(getActivity(), R.layout.layout_events_listitem, mEventsList));
	}

	private void openEvent(int position) {
		EventsDataObject item = mEventsList.get(position);
		// Events_ListItem_Activity reads the list from the application for its slider pane.
		((MeldalinApplication) getActivity().getApplication()).setEventsList(mEventsList);
		Intent intent = new Intent(getActivity(), Events_ListItem_Activity.class);
		intent.putExtra("img_url", item.getImage());
		intent.putExtra("title", item.getTitle());
		intent.putExtra("subtitle", item.getSubtitle());
		intent.putExtra("desc", item.getDescription());
		// set by EventsListadapter when it drew the row
		intent.putExtra("time_txt", item.getTimeText());
		intent.putExtra("category_id", item.getCategory_id());
		intent.putExtra("identifier", item.getIdentifier());
		intent.putExtra("isupcoming", "upcoming".equals(mEventType));
		intent.putExtra("eventname", mEventName);
		startActivity(intent);
	}

	private void handleNoNetworkCase() {
		RetryListener listener = new RetryListener() {

			@Override
			public void onRetry() {
				loadEvents();
			}
		};
		Utils.showNoNetworkMsg(getActivity(), listener);
	}

	private void showDataFetchError() {
		ButtonClickListener listener = new ButtonClickListener() {

			@Override
			public void onBtnClick(int btnId) {
				if (btnId == R.id.dialogbtn_ok) {
					loadEvents();
				}
			}
		};
		Utils.showDataFetchErrorMsg(getActivity(), listener);
	}
}
