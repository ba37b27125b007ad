/*
 * Keeps the app's own wish list id, stored on the Application object, in step with the server, and
 * sends requests that add or remove wish-list items. loadWishListId and loadWishListData fetch the
 * user's wish lists, and handleData looks for the list named AndroidApp. If that list is missing,
 * handleData calls createWishList, and handleData(JSONObject) turns its response into the stored
 * id. addTofavorite needs that id; when it is empty, it starts a fresh fetch and reports an error
 * instead. Every request runs as an AsyncTask on the activity given to the constructor.
 */
package com.meldalin.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.meldalin.data.WishListData;
import com.meldalin.data.WishListDataObject;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.LoadingListener;
import com.meldalin.tasks.LoadDataAsync;
import com.meldalin.tasks.LoadDataonPost;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListUtils {
	private static final String TAG = WishListUtils.class.getSimpleName();
	private Activity mActivity = null;

	
	public WishListUtils(Activity activity) {
		mActivity = activity;
	}

	// fetch remote wish list basing on current user
	public void loadWishListId(final String loadingMessage,
			final boolean showLoading, final boolean isLoadingCancelable) {
		// Errors are swallowed because the id is fetched in the background. A missing id shows up
		// later, when addTofavorite reports an error.
		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				handleData((WishListData) obj, loadingMessage, showLoading);
			}

			@Override
			public void onError(Object error) {
				// no need to show error message here. This call is asynchronous
				// and user shouldn't know about this id. later when user clicks
				// favorite, internally it try to fetch the id and if not
				// present then show error that
			}

			@Override
			public void onLoadingComplete() {
			}
		};

		LoadDataAsync<WishListData> asynTask = new LoadDataAsync<WishListData>(
				this.mActivity, listener, WishListData.class,
				"https://www.store.example/code/index.php/data/wishlistContent/?view_type=json&mobile_app=yes",
				showLoading, loadingMessage, isLoadingCancelable);

		// From Honeycomb on, tasks run on the thread-pool executor so they can run in parallel
		// with other AsyncTasks. Older versions use plain execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			AsyncTaskInstrumentation.executeOnExecutor(asynTask,AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AsyncTaskInstrumentation.execute(asynTask);
		}

	}

	private void handleData(WishListData dataObj, String loadingMessage,
			boolean showLoading) {
		if (dataObj != null) {
			// Looks for the list whose name is exactly AndroidApp. The first match's id is stored
			// and the search stops.
			boolean found = false;// boolean for android app wishlist
			ArrayList<WishListDataObject> wishLists = (ArrayList<WishListDataObject>) dataObj.getWishList();
			if (wishLists != null && !wishLists.isEmpty()) {
				//iterate through all list to make sure whether AndroidApp list is present or not
				for (WishListDataObject data : wishLists) {
					if (data.getList_name().equals("AndroidApp")) {
						found = true;
						setAppWishListId(data.getList_id());
						break;
					}
				}

				// if not present then try to create it from server side and
				// fetch remote id
				if(!found) {
					FLog.e(TAG, "Android app WishList not present");
					createWishList(loadingMessage, showLoading);
				}
			} else {
				FLog.e(TAG, "WishList is null or empty");
				createWishList(loadingMessage, showLoading);
			}
		} else {
			FLog.e(TAG, "WishListData data is null");
			// A null response clears the stored id, so the next getAppWishListId call starts
			// another fetch.
			setAppWishListId(null);
		}
	}

	public void createWishList(final String loadingMessage,
			final boolean showLoading) {
		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				handleData((JSONObject) obj);
			}

			@Override
			public void onError(Object error) {
				// no need to show error message here. This call is asynchronous
				// and user shouldn't know about this id. later when user clicks
				// favorite, internally it try to fetch the id and if not
				// present then show error that
			}

			@Override
			public void onLoadingComplete() {
			}
		};

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
	    // The list is created under the same name handleData searches for, so a later fetch finds
	    // it.
	    postParams.add(new BasicNameValuePair("listName", "AndroidApp"));
		LoadDataonPost asynTask = new LoadDataonPost(this.mActivity,
				listener, "https://www.store.example/code/index.php/data/addNewList/", postParams,
				showLoading, loadingMessage, false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			AsyncTaskInstrumentation.executeOnExecutor(asynTask,AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AsyncTaskInstrumentation.execute(asynTask);
		}

	}

	private void handleData(JSONObject jsonObj) {
		if (jsonObj != null) {
			try {
				// If success is true, list_id is stored; if false, the id is cleared. A missing
				// key throws JSONException, which is logged and leaves the id as it was.
				if (jsonObj.getBoolean("success")) {
					setAppWishListId(jsonObj
							.getString("list_id"));
				} else {
					FLog.e(TAG, "createWishList reponse :: failure");
					setAppWishListId(null);
				}
			} catch (JSONException e) {
				FLog.e(TAG, "JSONException message ::" + e.getMessage());
			}
		} else {
			FLog.e(TAG, "createWishList reponse data is null");
			setAppWishListId(null);
		}
	}
	
	public void addTofavorite(LoadingListener listener, String productId) {
		String wishListId = getAppWishListId();
		// TextUtils.isEmpty treats null and "" alike, so both go to the refetch branch.
		if (!TextUtils.isEmpty(wishListId)) {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("list_id", wishListId));
			postParams.add(new BasicNameValuePair("productId", productId));
			postParams.add(new BasicNameValuePair("description", ""));
			LoadDataonPost asynTask = new LoadDataonPost(this.mActivity,
					listener, "https://www.store.example/code/index.php/data/addWishlistItem/?view_type=json&mobile_app=yes",
					postParams, true, "Adding to favorite...", false);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				AsyncTaskInstrumentation.executeOnExecutor(asynTask,AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				AsyncTaskInstrumentation.execute(asynTask);
			}
		} else {//otherwise fetch to get wish list id again :(
			FLog.e(TAG, "getAppWishListId is null or empty");
			// The caller's listener gets onError(null) at once. The favorite is not retried after
			// the new fetch finishes.
			loadWishListId(null, false, false);
			if(listener != null) {
				listener.onError(null);
			}
		}
	}
	
	public void loadWishListData(final LoadingListener listener,
			final boolean showLoading, final String loadingMessage,
			final boolean isLoadingCancelable) {
		// Wraps the caller's listener so the stored app list id is refreshed from the same
		// response before the caller sees it. Errors pass straight through.
		LoadingListener wrappedListener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				handleData((WishListData) obj, loadingMessage, showLoading);
				if (listener != null) {
					listener.onLoadingComplete(obj);
				}
			}

			@Override
			public void onError(Object error) {
				if (listener != null) {
					listener.onError(error);
				}
			}

			@Override
			public void onLoadingComplete() {
			}
		};

		LoadDataAsync<WishListData> asynTask = new LoadDataAsync<WishListData>(
				this.mActivity, wrappedListener, WishListData.class,
				"https://www.store.example/code/index.php/data/wishlistContent/?view_type=json&mobile_app=yes",
				showLoading, loadingMessage, isLoadingCancelable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			AsyncTaskInstrumentation.executeOnExecutor(asynTask,AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AsyncTaskInstrumentation.execute(asynTask);
		}

	}

	public String getAppWishListId() {
		// Reads the cached id from the Application. When it is empty, a background fetch starts,
		// but the empty value is still returned, so callers must treat null or "" as not yet
		// known.
		String wishListId = ((MeldalinApplication) mActivity.getApplication())
				.getWishListId();

		// sad. if still not present, again try fetch)
		if (TextUtils.isEmpty(wishListId)) {
			loadWishListId(null, false, false);
		}

		return wishListId;
	}

	/**
	 * Null is passed here to clear the id after a failed fetch or create.
	 */
	public void setAppWishListId(String wishListId) {
		((MeldalinApplication) mActivity.getApplication())
				.setWishListId(wishListId);
	}
	
	public boolean removeItemFromWishList(LoadingListener listener, 
			String listId, String productId, 
			String loadingMessage, boolean showLoading) {
		
		// Returns true only when both ids are non-empty and the request was started. False means
		// nothing was sent and the listener will not be called.
		boolean isExecuted = false;
		if(!TextUtils.isEmpty(listId) && !TextUtils.isEmpty(productId)) {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("listId", listId));
			postParams.add(new BasicNameValuePair("productId", productId));
			LoadDataonPost asynTask = new LoadDataonPost(this.mActivity,
					listener, "https://www.store.example/code/index.php/data/removeWishlistItem/?view_type=json&mobile_app=yes",
					postParams, showLoading, loadingMessage, false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				AsyncTaskInstrumentation.executeOnExecutor(asynTask,AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				AsyncTaskInstrumentation.execute(asynTask);
			}
			isExecuted = true;
		}
		
		return isExecuted;
	}
}
