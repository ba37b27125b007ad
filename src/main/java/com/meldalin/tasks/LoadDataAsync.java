/*
 * Generic load-and-parse task. onPreExecute checks the network and may show a loading dialog,
 * doInBackground calls loadData, and onPostExecute gives the listener either the parsed result or
 * the stored error code. mErrorCode carries the outcome between those steps. Subclasses change the
 * request by overriding loadData and can reuse parse to decode with Gson into the class given to
 * the constructor.
 */
package com.meldalin.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.meldalin.main.LoadingListener;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.HttpManager;
import com.meldalin.utils.ShowDialog;
import com.meldalin.utils.Utils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Loads a URL off the UI thread and hands the answer, read by Gson into the given class, to the
 * listener. Failures end in onError with a Constants.TaskErrorCodes value.
 */
public class LoadDataAsync<T> extends AsyncTask<Void, Void, Object> {

	private static final String TAG = LoadDataAsync.class.getSimpleName();

	protected Activity mActivity;
	protected String mUrl;
	private LoadingListener mListener;
	private Class<?> mClass;
	private boolean mShowLoading;
	private String mLoadingMsg;
	private boolean mCancelable;
	private ShowDialog mShowDialog = new ShowDialog();
	/**
	 * -1 means no error; onPostExecute treats any value of 0 or more as an error code.
	 */
	private int mErrorCode = -1;

	public LoadDataAsync(Activity activity, LoadingListener listener, Class<?> clazz, String url,
			boolean showLoading, String loadingMsg, boolean cancelable) {
		mActivity = activity;
		mListener = listener;
		mClass = clazz;
		mUrl = url;
		mShowLoading = showLoading;
		mLoadingMsg = loadingMsg;
		mCancelable = cancelable;
	}

	@Override
	protected void onPreExecute() {
		if (!Utils.isNetworkAvailable(mActivity)) {
			mErrorCode = Constants.TaskErrorCodes.NETWORK_ERROR;
		} else if (mShowLoading) {
			mShowDialog.showLoadingDialog(mActivity, mLoadingMsg, mCancelable);
		}
	}

	@Override
	protected Object doInBackground(Void... params) {
		// A missing network found in onPreExecute skips the request, and onPostExecute then
		// reports it.
		if (mErrorCode >= 0) {
			return null;
		}
		try {
			return loadData();
		} catch (ClientProtocolException e) {
			FLog.e(TAG, "protocol error for " + mUrl + " :: " + e.getMessage());
			mErrorCode = Constants.TaskErrorCodes.SERVER_ERROR;
		} catch (IOException e) {
			FLog.e(TAG, "network error for " + mUrl + " :: " + e.getMessage());
			mErrorCode = Constants.TaskErrorCodes.NETWORK_ERROR;
		} catch (Exception e) {
			FLog.e(TAG, "bad answer for " + mUrl + " :: " + e.getMessage());
			mErrorCode = Constants.TaskErrorCodes.SERVER_ERROR;
		}
		return null;
	}

	/**
	 * Runs on the worker thread and returns what the listener receives.
	 */
	protected Object loadData() throws Exception {
		return parse((String) HttpManager.getHttpGetReqResponse(mActivity, mUrl, false));
	}

	protected Object parse(String response) {
		return new Gson().fromJson(response, mClass);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The dialog is removed in both outcomes, before the listener is called.
		mShowDialog.removeLoadingDialog();
		if (mListener == null) {
			return;
		}
		if (mErrorCode >= 0) {
			// The code arrives boxed as an Integer, which MyCreditActivity casts back.
			mListener.onError(mErrorCode);
		} else {
			mListener.onLoadingComplete(result);
		}
	}

	@Override
	protected void onCancelled() {
		// After cancel, AsyncTask calls this instead of onPostExecute, so the dialog is removed
		// but the listener is not told.
		mShowDialog.removeLoadingDialog();
	}
}
