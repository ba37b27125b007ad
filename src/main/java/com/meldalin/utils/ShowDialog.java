/*
 * Holds at most one loading dialog per instance. Showing a new one first dismisses the old one,
 * and errors from showing or dismissing are only logged.
 */
package com.meldalin.utils;

import android.app.Activity;

import com.meldalin.main.LoadingDialog;

public class ShowDialog {
	private static final String TAG = ShowDialog.class.getSimpleName();
	private LoadingDialog mLoadingDialog = null;
	
	public void showLoadingDialog(Activity context, String LoadingMsg,
			boolean isCancelable) {
		try {
			// An earlier dialog that is still showing goes before its reference is replaced.
			removeLoadingDialog();
			mLoadingDialog = new LoadingDialog(context,
					LoadingMsg, isCancelable);
			mLoadingDialog.show();
		} catch (Exception e) {
			FLog.e(TAG, "exception while showing loading dialog :: message :" + e.getMessage());
		}
	}
	
	public void removeLoadingDialog() {
		try {
			// Dismisses only while the dialog is showing. The reference is kept, so a second call
			// does nothing.
			if (mLoadingDialog != null && mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
		} catch (Exception e) {
			FLog.d(TAG,"--- Tried removing loading dialog: tolerating exception");
			FLog.e(TAG, "Exception in removeLoadingDialog :: " + e.getMessage());
		}
	}
}
