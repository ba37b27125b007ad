package com.meldalin.utils;

import android.app.Activity;

import com.meldalin.main.LoadingDialog;

public class ShowDialog {
	private static final String TAG = ShowDialog.class.getSimpleName();
	private LoadingDialog mLoadingDialog = null;
	
	public void showLoadingDialog(Activity context, String LoadingMsg,
			boolean isCancelable) {
		try {
			// Each call replaces the reference. An earlier dialog that is still showing can no
			// longer be dismissed by removeLoadingDialog.
			mLoadingDialog = new LoadingDialog(context,
					LoadingMsg, isCancelable);
			mLoadingDialog.show();
		} catch (Exception e) {
			FLog.e(TAG, "exception while showing loading dialog :: message :" + e.getMessage());
		}
	}
	
	public void removeLoadingDialog() {
		// Dismiss errors are logged and swallowed.
		try {
			if (mLoadingDialog != null && mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
		} catch (Exception e) {
			FLog.d(TAG,"--- Tried removing loading dialog: tolerating exception");
			FLog.e(TAG, "Exception in removeLoadingDialog :: " + e.getMessage());
		}
	}
}
