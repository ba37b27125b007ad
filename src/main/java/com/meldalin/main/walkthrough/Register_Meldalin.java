/*
 * Registers a new store account from the sign-up form by posting the form fields as a background
 * task, then reacts to the JSON reply. A successful reply stores the user in the application and
 * saves the email and password in shared preferences. It then shows a success dialog whose button
 * opens EventsActivity and finishes the activity. Failures show an error dialog chosen from the
 * reply's message. The host activity should call onPause so the success dialog does not outlive
 * it.
 */
package com.meldalin.main.walkthrough;

import android.app.Activity;
import android.content.Intent;

import com.meldalin.data.LoginResultData;
import com.meldalin.data.UserData;
import com.meldalin.main.ButtonClickListener;
import com.meldalin.main.ErrorDialog;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.R;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.tasks.LoadDataonPost;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Register_Meldalin {
	Activity mActivity;
    /**
     * Holds only the success dialog so onPause can dismiss it; error dialogs are not kept.
     */
    ErrorDialog mDialog;

	Register_Meldalin(Activity act) {
		mActivity = act;
	}

	public void doRegister(final String username, final String password,final String fullname, String mobile, String gender) {

		final LoadingListener finalListener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				handleData((JSONObject) obj, username, password, fullname);
			}

			@Override
			public void onError(Object error) {

			}

			@Override
			public void onLoadingComplete() {

			}
		};
		
		// Splits on runs of whitespace into at most two parts, for example "Ana Maria Lopez" gives
		// firstname "Ana" and lastname "Maria Lopez".
		String name[] = fullname.trim().split("\\s+", 2);

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("firstname", name[0]));
		// Added exception handling if user enters only first name
		try {
			// A one-word name yields a single element, so indexing throws and the catch sends a
			// single space as the last name.
			postParams.add(new BasicNameValuePair("lastname", name[1] != null ? name[1]
					: " "));
		} catch (ArrayIndexOutOfBoundsException e) {
			postParams.add(new BasicNameValuePair("lastname", " "));
		}
		postParams.add(new BasicNameValuePair("email", username));
		postParams.add(new BasicNameValuePair("phone", mobile));
		postParams.add(new BasicNameValuePair("gender", gender));
		postParams.add(new BasicNameValuePair("password", password));
		LoadDataonPost registerTask = new LoadDataonPost(
				mActivity, finalListener, "https://www.store.example/register/index/createPost/",
				postParams, true, null, false);
		AsyncTaskInstrumentation.execute(registerTask, new Void[0]);
	}

	private void handleData(JSONObject jsonObj, String username, String password, String fullname) {
		// A null reply ends the flow with no message.
		if (jsonObj != null) {
			LoginResultData obj = new LoginResultData();
			try {
				// All three keys must be present, including "error_msg" on success; a missing key
				// or wrong type shows the server error dialog (type 7).
				obj.setSuccess(jsonObj.getBoolean("success"));
				obj.setMessage(jsonObj.getString("error_msg"));
				obj.setError(jsonObj.getBoolean("error"));

				obj.setSummary(null);
			} catch (JSONException e) {
				FLog.e("Register meldalin JSONException :: message : "
						+ e.getMessage());
				showErrorDialog(7);
				return;
			}

			FLog.e("register :: success : " + obj.isSuccess());
			FLog.e("register :: error :" + obj.isError());
			FLog.e("register :: message : " + obj.getMessage());

			if (obj.isSuccess()) {
				UserData userData = new UserData(mActivity);
				userData.setEmailId(username);
				userData.setName(fullname);
				userData.setLoginType(Constants.LoggedIn_With.MELDALIN);
				((MeldalinApplication)mActivity.getApplication()).setUserData(userData);
				
				// Stores the email and password under these keys in the app's shared preferences.
				Utils.setMeldalinSharedPref(mActivity, "flogin_prefs_email", username);
				Utils.setMeldalinSharedPref(mActivity, "flogin_prefs_psswd", password);

				// Navigation waits until the user taps the success dialog's button.
				ButtonClickListener listener = new ButtonClickListener() {

					@Override
					public void onBtnClick(int buttonId) {
						mActivity.startActivity(new Intent(mActivity,EventsActivity.class));
						mActivity.finish();
					}
				};
				
				Utils.sendLocalyticsData_Register(Constants.LoggedIn_With.MELDALIN);

				showSuccessMessage(listener);

			} else {

				// Only this exact message text maps to the user-exists dialog (6); any other
				// failure message shows the invalid-data dialog (5).
				if (obj.getMessage().equals("Cannot save the customer.")) {
					showErrorDialog(6);
				} else
					showErrorDialog(5);
				return;

			}
		}
	}

	private void showErrorDialog(int failureType) {
		if (mActivity != null && !mActivity.isFinishing()) {
			String failureHeader = null, failureMsg = null;
			// Types 5, 6 and 7 map to string pairs; any other type returns without a dialog, and
			// nothing is shown while the activity is finishing.
			switch (failureType) {
			case 5:
				failureHeader = mActivity
						.getResources()
						.getString(
								R.string.register_err_header_invalid_data);
				failureMsg = mActivity.getResources().getString(
						R.string.register_err_msg_invalid_data);
				break;

			case 6:
				failureHeader = mActivity
						.getResources()
						.getString(
								R.string.register_err_header_user_exists);
				failureMsg = mActivity.getResources().getString(
						R.string.register_err_msg_user_exists);
				break;
			case 7:
				failureHeader = mActivity.getResources().getString(
						R.string.server_error_failure_header);
				failureMsg = mActivity.getResources().getString(
						R.string.server_error_failure_msg);
				break;
			default:
				return;
			}
			ErrorDialog dialog = new ErrorDialog(mActivity, failureHeader,
					failureMsg, null);
			dialog.show();
		}
	}

	private void showSuccessMessage(ButtonClickListener listener) {
		if (mActivity != null && !mActivity.isFinishing()) {
			mDialog = new ErrorDialog(
					mActivity,
					mActivity.getResources().getString(
							R.string.register_header_success),
					mActivity.getResources()
							.getString(R.string.register_msg_success_meldalin),
					listener);
			mDialog.show();
		}
	}

	/**
	 * Dismisses only the success dialog; open error dialogs stay as they are.
	 */
	public void onPause() {
		if (mDialog != null)
			mDialog.dismiss();
	}

}
