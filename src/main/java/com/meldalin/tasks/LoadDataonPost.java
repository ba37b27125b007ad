package com.meldalin.tasks;

import android.app.Activity;

import com.meldalin.main.LoadingListener;
import com.meldalin.utils.HttpManager;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Posts the parameters to a URL off the UI thread; the listener receives the answer as a
 * JSONObject.
 */
public class LoadDataonPost extends LoadDataAsync<JSONObject> {

	private List<NameValuePair> mParams;

	public LoadDataonPost(Activity activity, LoadingListener listener, String url,
			List<NameValuePair> params, boolean showLoading, String loadingMsg, boolean cancelable) {
		super(activity, listener, JSONObject.class, url, showLoading, loadingMsg, cancelable);
		mParams = params;
	}

	@Override
	protected Object loadData() throws Exception {
		String response = (String) HttpManager.getHttpPostReqResponse(mActivity, mUrl, mParams);
		return response == null ? null : new JSONObject(response);
	}
}
