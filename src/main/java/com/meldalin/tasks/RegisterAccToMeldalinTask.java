/*
 * Builds a POST body from whichever of access token and email are given, posts it in loadData, and
 * parses the answer with Gson into LoginResultData for the listener.
 */
package com.meldalin.tasks;

import android.app.Activity;

import com.meldalin.data.LoginResultData;
import com.meldalin.main.LoadingListener;
import com.meldalin.utils.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Signs a Facebook or Google user in to the shop: posts the access token and/or the email and
 * hands the answer to the listener as LoginResultData.
 */
public class RegisterAccToMeldalinTask extends LoadDataAsync<LoginResultData> {

	private List<NameValuePair> mParams = new ArrayList<NameValuePair>();

	public RegisterAccToMeldalinTask(Activity activity, LoadingListener listener, String accessToken,
			String url, boolean showLoading, String loadingMsg) {
		// This shorter form passes a null email, so only the token is posted.
		this(activity, listener, accessToken, url, null, showLoading, loadingMsg);
	}

	public RegisterAccToMeldalinTask(Activity activity, LoadingListener listener, String accessToken,
			String url, String email, boolean showLoading, String loadingMsg) {
		super(activity, listener, LoginResultData.class, url, showLoading, loadingMsg, false);
		// Null values are left out, so the body holds zero, one or two pairs.
		if (accessToken != null) {
			mParams.add(new BasicNameValuePair("access_token", accessToken));
		}
		if (email != null) {
			mParams.add(new BasicNameValuePair("email", email));
		}
	}

	@Override
	protected Object loadData() throws Exception {
		return parse((String) HttpManager.getHttpPostReqResponse(mActivity, mUrl, mParams));
	}
}
