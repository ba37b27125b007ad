/*
 * Loads the products of the wish list named by the "wishlistid" argument and shows them one per
 * row. The data comes from one background request. Its product map is copied into the list the
 * adapter holds, and the adapter is then told to redraw. Network errors offer a retry through the
 * no-network dialog, other failures show a server error dialog, and an unfinished request is
 * cancelled when the fragment is destroyed.
 */
package com.meldalin.main.profile;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldalin.adapters.ProductLeftPanelListAdapter;
import com.meldalin.data.ProductData;
import com.meldalin.data.WishListItemObject;
import com.meldalin.main.ButtonClickListener;
import com.meldalin.main.ErrorDialog;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.R;
import com.meldalin.tasks.LoadDataAsync;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;

import java.util.ArrayList;

/**
 * The products of one wish list (argument "wishlistid"), one per row.
 */
public class Fragment_Favorite extends Fragment {

	private static final String TAG = Fragment_Favorite.class.getSimpleName();

	/**
	 * Created once with the fragment and changed only in place, so the adapter built over it sees
	 * every update.
	 */
	private ArrayList<ProductData> mProducts = new ArrayList<ProductData>();
	private ProductLeftPanelListAdapter mAdapter;
	/**
	 * Kept so onDestroy can cancel a request still running.
	 */
	private LoadDataAsync<WishListItemObject> mLoadTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
		ListView lv = (ListView) rootView.findViewById(R.id.lv_favorite_products);
		mAdapter = new ProductLeftPanelListAdapter(getActivity(), R.layout.layout_product_leftpanel_item_row,
				mProducts, null);
		lv.setAdapter(mAdapter);
		// A view rebuilt while the fragment keeps its products reuses them and does not load
		// again.
		if (mProducts.isEmpty()) {
			loadData();
		}
		return rootView;
	}

	private void loadData() {
		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				handleData((WishListItemObject) obj);
			}

			@Override
			public void onError(Object error) {
				int err = 0;
				if (error != null) {
					err = (Integer) error;
				}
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

		// The list id is appended as a query parameter, so the base URL must already carry a query
		// string.
		String url = Constants.Server_Urls.GET_WISHLISTITEM + "&list_id=" + getArguments().getString("wishlistid");
		mLoadTask = new LoadDataAsync<WishListItemObject>(getActivity(), listener, WishListItemObject.class, url,
				false, null, false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mLoadTask.execute();
		}
	}

	private void handleData(WishListItemObject dataObj) {
		if (dataObj != null && dataObj.getProductsObj() != null) {
			mProducts.clear();
			// Products appear in the order the map's values come back; the list is cleared first
			// so a reload replaces rather than appends.
			mProducts.addAll(dataObj.getProductsObj().values());
			// The adapter is null if the data arrives before any view was created.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// A missing response or product map counts as a server error.
			FLog.e(TAG, "WishListItemObject is null");
			showServerError();
		}
	}

	private void handleNoNetworkCase() {
		ButtonClickListener listener = new ButtonClickListener() {
			@Override
			public void onBtnClick(int btnID) {
				// Only the OK button retries; any other button leaves the list as it is.
				if (btnID == R.id.dialogbtn_ok) {
					loadData();
				}
			}
		};
		Utils.showNoNetworkMsg(getActivity(), listener);
	}

	private void showServerError() {
		// getActivity is null once the fragment is detached, and a finishing activity gets no
		// dialog.
		if (getActivity() != null && !getActivity().isFinishing()) {
			ErrorDialog dlg = new ErrorDialog(getActivity(),
					getResources().getString(R.string.server_error_failure_header),
					getResources().getString(R.string.server_error_failure_msg), null);
			dlg.show();
		}
	}

	@Override
	public void onDestroy() {
		// Only a task that has not finished is cancelled, interrupting its thread if it is
		// running.
		if (mLoadTask != null && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoadTask.cancel(true);
		}
		super.onDestroy();
	}
}
