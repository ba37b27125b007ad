package com.meldalin.tasks;

import android.app.Activity;

import com.meldalin.main.LoadingListener;

import java.util.Map;

/**
 * Loads a URL into Gson's untyped map: nested objects arrive as LinkedTreeMap, arrays as ArrayList
 * and numbers as Double.
 */
public class LoadDataAsync_MapObj extends LoadDataAsync<Map<String, Object>> {

	public LoadDataAsync_MapObj(Activity activity, LoadingListener listener, String url,
			boolean showLoading, String loadingMsg, boolean cancelable) {
		super(activity, listener, Map.class, url, showLoading, loadingMsg, cancelable);
	}
}
