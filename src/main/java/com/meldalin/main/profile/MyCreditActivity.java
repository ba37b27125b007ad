/*
 * Shows the user's credit log as a list, fetching page 1 on creation and each later page when the
 * list is scrolled near its bottom. loadNextPage starts a LoadDataAsync for mPage, and its
 * listener hands a page to handleData or an error code to the network or server dialog. The flags
 * mLoading, mLastPageReached and mErrorShown make loadNextPage do nothing while a request is in
 * flight, after an empty page, or while an error dialog is up. mItems is the adapter's backing
 * list, so it is only appended to and then notified.
 */
package com.meldalin.main.profile;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.meldalin.adapters.MyCreditListadapter;
import com.meldalin.data.MyCreditLogsDataObject;
import com.meldalin.main.BaseActivity;
import com.meldalin.main.ButtonClickListener;
import com.meldalin.main.ErrorDialog;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.R;
import com.meldalin.tasks.LoadDataAsync;
import com.meldalin.utils.Constants;
import com.meldalin.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The credit log, a page at a time while the list is scrolled towards its end.
 */
public class MyCreditActivity extends BaseActivity implements OnScrollListener {

	private ArrayList<MyCreditLogsDataObject> mItems = new ArrayList<MyCreditLogsDataObject>();
	private MyCreditListadapter mAdapter;
	/**
	 * Next page to request, starting at 1. It advances only after a non-empty page arrives, so a
	 * retry after an error asks for the same page again.
	 */
	private int mPage = 1;
	private boolean mLoading = false;
	private boolean mLastPageReached = false;
	// set while an error dialog is up, so scrolling does not request again behind it
	private boolean mErrorShown = false;
	private LoadDataAsync<MyCreditLogsDataObject[]> mLoadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setActivityCategory(Constants.NavDrawer_GroupType.MY_ACCOUNT);
	}

	private void init() {
		setActivityTitle(getResources().getString(R.string.mycredit_title));
		setContentView(R.layout.activity_mycredit);
		ListView lv = (ListView) findViewById(R.id.lv_mycredit);
		mAdapter = new MyCreditListadapter(this, R.layout.layout_mycredit_listitem, mItems);
		lv.setAdapter(mAdapter);
		lv.setOnScrollListener(this);
		loadNextPage();
		Utils.localyticsTagScreen("MyCredit");
	}

	private void loadNextPage() {
		// Scroll events fire many times while the list moves, and without these checks each one
		// would start another load of the same page.
		if (mLoading || mLastPageReached || mErrorShown) {
			return;
		}
		mLoading = true;
		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				mLoading = false;
				handleData((MyCreditLogsDataObject[]) obj);
			}

			@Override
			public void onError(Object error) {
				mLoading = false;
				int err = 0;
				if (error != null) {
					err = (Integer) error;
				}
				// Only the network code gets the dialog with a retry; any other code shows the
				// server error dialog.
				if (err == Constants.TaskErrorCodes.NETWORK_ERROR) {
					handleNoNetworkCase();
				} else {
					showServerError();
				}
			}

			@Override
			public void onLoadingComplete() {
			}
		};

		// only the first page shows the loading dialog
		mLoadTask = new LoadDataAsync<MyCreditLogsDataObject[]>(this, listener, MyCreditLogsDataObject[].class,
				Constants.Server_Urls.GET_USER_CREDITS_LOGS + mPage, mPage == 1, null, false);
		// Since Honeycomb, plain execute() runs AsyncTasks one after another on a shared serial
		// executor, so the thread pool lets this page load alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mLoadTask.execute();
		}
	}

	private void handleData(MyCreditLogsDataObject[] data) {
		// A null or empty page marks the end of the log. The empty message appears only when not
		// even page 1 had rows.
		if (data == null || data.length == 0) {
			mLastPageReached = true;
			if (mItems.isEmpty()) {
				findViewById(R.id.tv_mycredit_empty).setVisibility(View.VISIBLE);
			}
			return;
		}
		mItems.addAll(Arrays.asList(data));
		mAdapter.notifyDataSetChanged();
		mPage++;
	}

	private void handleNoNetworkCase() {
		mErrorShown = true;
		ButtonClickListener listener = new ButtonClickListener() {
			@Override
			public void onBtnClick(int btnID) {
				// The flag is cleared for any button, so scrolling can request again later; OK
				// also retries at once.
				mErrorShown = false;
				if (btnID == R.id.dialogbtn_ok) {
					loadNextPage();
				}
			}
		};
		Utils.showNoNetworkMsg(this, listener);
	}

	private void showServerError() {
		if (!isFinishing()) {
			mErrorShown = true;
			ErrorDialog dlg = new ErrorDialog(this, getResources().getString(R.string.server_error_failure_header),
					getResources().getString(R.string.server_error_failure_msg), null);
			dlg.show();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Load more when fewer than 4 rows remain below the visible ones.
		if (totalItemCount > 0 && totalItemCount - visibleItemCount < firstVisibleItem + 4) {
			loadNextPage();
		}
	}

	@Override
	protected void onDestroy() {
		// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the listener
		// above is not called for this destroyed activity.
		if (mLoadTask != null && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoadTask.cancel(true);
		}
		super.onDestroy();
	}
}
