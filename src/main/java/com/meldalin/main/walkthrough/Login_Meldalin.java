/*
 * Logs in with a username and password by posting them to the shop's login endpoint and reading
 * the JSON reply. doLogin keeps the credentials for a retry, starts the POST task, and hands the
 * reply to handleData. handleData either sets up the application's UserData through saveLoginInfo
 * or reports a failure. As in the Facebook flow, a non-null LoggingListener receives the outcome.
 * A null listener makes this class show progress and error dialogs itself and move on to the
 * events screen.
 */
package com.meldalin.main.walkthrough;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.meldalin.data.LoginResultData;
import com.meldalin.data.UserData;
import com.meldalin.main.ErrorDialog;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.R;
import com.meldalin.main.RetryListener;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.tasks.LoadDataonPost;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;
import com.meldalin.utils.WishListUtils;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_Meldalin{

	/**
	 * Null means this class handles its own dialogs and navigation.
	 */
	LoggingListener mLoggingListener;
	Activity mActivity;
	
	/**
	 * Kept so that the no-network retry can call doLogin again with the same values.
	 */
	private String mUsername;
	private String mPassword;
	
	public Login_Meldalin(Activity activity, LoggingListener loggingListener){
		mActivity = activity;
		mLoggingListener = loggingListener;		
	}	
	
	ErrorDialog mDialog;

	public void doLogin(final String username,final String password) {
		
		mUsername = username;
		mPassword =password;
		LoadingListener loadingListener = new LoadingListener() {
			
			@Override
			public void onLoadingComplete(Object obj) {
				// The task's reply arrives as an Object and is cast to JSONObject here.
				handleData((JSONObject)obj,username,password);
			}
			
			@Override
			public void onLoadingComplete() {
				
			}
			
			@Override
			public void onError(Object err_code) {
				if(mLoggingListener!=null){
					mLoggingListener.onFailure(err_code==null?0:(Integer)err_code);
				}else{
					// Without a listener, a network error offers a retry and every other code
					// shows the server-error dialog.
					int errorCode = (err_code==null?0:(Integer)err_code);
					// error code 2: no network available
					 if(errorCode == Constants.TaskErrorCodes.NETWORK_ERROR){
						 handleNoNetworkCase();
					 }else{
						 showServerErrorMessage();
					 }
				}
			}
		};
		
		String loadingMessage = null;
		boolean isProgressDialogRequired = false;
		// A progress dialog with the validating message is requested only when no listener will
		// handle the UI.
		if(mLoggingListener == null){
			loadingMessage = mActivity.getResources().getString(R.string.validating_msg);
			isProgressDialogRequired = true;
		}
		List <NameValuePair> postParams = new ArrayList<NameValuePair>();
		// Credentials are sent as the form fields login[username] and login[password].
		postParams.add(new BasicNameValuePair("login[username]",username));
		postParams.add(new BasicNameValuePair("login[password]",password));
		LoadDataonPost networkAsyncTask =new  LoadDataonPost(mActivity,loadingListener,
				"https://www.shop.example/register/account/loginPost/",
				postParams,isProgressDialogRequired,loadingMessage,false);	
		Void[] params = {};
		if (!(networkAsyncTask instanceof AsyncTask)) {
			networkAsyncTask.execute(params);
		} else {
			AsyncTaskInstrumentation.execute(networkAsyncTask, params);
		}
	}
	
	//login handler
	private void handleData(final JSONObject jsonObj,final String username,final String password) {
		
		// A null reply skips all parsing and falls through to the generic failure at the end.
		if (jsonObj != null) {
			
				// Validate Login Status
			final LoginResultData loginResultData = new LoginResultData();
			try {
				// All three keys must be present with the expected types. A missing or mistyped
				// key throws and is reported as a server error, not as bad credentials.
				loginResultData.setSuccess(jsonObj.getBoolean("success"));
				
				loginResultData.setMessage(jsonObj.getString("message"));
				loginResultData.setError(jsonObj.getBoolean("error"));
			} catch (JSONException e) {
				FLog.e("Login meldalin JSONException :: message : " + e.getMessage());
				if(mLoggingListener == null){
					showServerErrorMessage();
				}else{
					mLoggingListener.onFailure(Constants.TaskErrorCodes.SERVER_ERROR);
				}
				return;
			}

			FLog.d("Success :: " + loginResultData.isSuccess() + "\nmessage :: "+ loginResultData.getMessage());
			// On success the credentials are saved. An exact "You are already logged in." message
			// sets up the user without saving them. Any other reply counts as invalid credentials.
			if (loginResultData.isSuccess()) {
				
				 saveLoginInfo(username,password, true);//Save Username/Pass for login action
				 return;
				
			}else if (loginResultData.getMessage().equals("You are already logged in.")) {
				
				FLog.d("You are already logged in");
				saveLoginInfo(username,password, false);//Don't save Username/Pass for login action
				return;
				
			}else{
				FLog.d("Login attempt With Meldalin has been failed");
				UserData userdata = new UserData(mActivity);
				// The stored user is reset to the NONE login type before the failure is reported.
				userdata.setLoginType( Constants.LoggedIn_With.NONE );
				((MeldalinApplication) mActivity.getApplication()).setUserData(userdata);
				if(mLoggingListener!=null){
					if(mLoggingListener!=null){
						mLoggingListener.onFailure(Constants.TaskErrorCodes.INVALID_CREDENTIALS);
					}
				}else
					showErrorMessage();
				return;
			}
		} else {
			FLog.d("LoginWithMeldalinTask result obj is null");
		}
		if(mLoggingListener!=null){
			mLoggingListener.onFailure(Constants.TaskErrorCodes.ERROR);
		}else{
			showServerErrorMessage();
		}
	}
	
	/**
	 * The username serves as both the email and the display name.
	 */
	private void saveLoginInfo(String username,String password,boolean saveAll){
		//Load wishlist
		WishListUtils wishListUtils = new WishListUtils(mActivity);
		wishListUtils.loadWishListId(null, false, false);
		UserData userdata = new UserData(mActivity);
		userdata.setEmailId(username);
		userdata.setLoginType( Constants.LoggedIn_With.MELDALIN );
		userdata.setName(username);
		((MeldalinApplication) mActivity.getApplication()).setUserData(userdata);
		if(saveAll){
			// Only with saveAll are the username and password written to shared preferences, under
			// the flogin_prefs_email and flogin_prefs_psswd keys.
			Utils.setMeldalinSharedPref(mActivity,"flogin_prefs_email",username);
			Utils.setMeldalinSharedPref(mActivity,"flogin_prefs_psswd",password);		
		}
		// With a listener, only onSuccess is called, and analytics, navigation and finishing are
		// left to the caller.
		if(mLoggingListener!=null){
			mLoggingListener.onSuccess();
		}else{
			Utils.sendLocalyticsData_Login(mActivity,Constants.LoggedIn_With.MELDALIN);
			// When the FinishOnComplete extra is true, the activity only finishes. Otherwise the
			// events screen is started first.
			boolean shouldFinish = mActivity.getIntent().getBooleanExtra("FinishOnComplete", false);
			if (!shouldFinish)
				mActivity.startActivity(new Intent(mActivity, EventsActivity.class));
			mActivity.finish();
		}
	}
	
	private void handleNoNetworkCase(){
		RetryListener retryListener = new RetryListener() {			
			@Override
			public void onRetry() {
				// Retry is skipped if either stored credential is empty.
				if(TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword))
					return;
				doLogin(mUsername,mPassword);
			}
		};
		Utils.showNoNetworkMsg(mActivity,retryListener);
		
	}
	
	private void showErrorMessage(){
		// No dialog is shown while the activity is finishing, because it no longer has a usable
		// window.
		if(mActivity.isFinishing()){
			return;
		}
		ErrorDialog dialog = new ErrorDialog(mActivity, mActivity.getResources().getString(R.string.login_err_dialog_header_invalidpasswd),
				mActivity.getResources().getString(R.string.login_err_dialog_msg_invalidpasswd),null);	
			
		dialog.show();
	}
	
	private void showServerErrorMessage(){
		
		if(mActivity.isFinishing()){
			return;
		}
		ErrorDialog dialog = new ErrorDialog(mActivity, mActivity.getResources().getString(R.string.server_error_failure_header),
				mActivity.getResources().getString(R.string.server_error_failure_msg),null);	
			
		dialog.show();
	}

	
	public void onPause(){
		// Called from the host's onPause; this is the only path that clears mDialog.
		dismissDialog();
	}
	
	private void dismissDialog(){
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		mDialog = null;		
	}
}
