/*
 * Drives Facebook sign-in for a host activity and turns an opened session into an account login
 * with the shop's server. The host must forward its lifecycle calls, starting with onCreate, so
 * the UiLifecycleHelper can track the session. Session changes arrive through the status callback
 * or the replay in onResume, and both end in onSessionStateChange. An opened session's access
 * token goes to a registration task, and handleData stores that task's result as the application's
 * user data. With a LoggingListener, outcomes go to it; without one, this class shows its own
 * progress and error dialogs and opens the events screen.
 */
package com.meldalin.main.walkthrough;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.meldalin.data.LoginResultData;
import com.meldalin.data.UserData;
import com.meldalin.main.ErrorDialog;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.LoginActivity;
import com.meldalin.main.R;
import com.meldalin.main.RetryListener;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.tasks.RegisterAccToMeldalinTask;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;
import com.meldalin.utils.WishListUtils;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public class Login_Fb {

	private static final String TAG = Login_Fb.class.getSimpleName();
	
	/**
	 * Created in onCreate, and every other lifecycle method dereferences it, so onCreate must run
	 * before them.
	 */
	private UiLifecycleHelper mFb_UiHelper;
	private Activity mActivity;
	/**
	 * May be null; null makes this class show its own dialogs and navigate by itself instead of
	 * reporting outcomes.
	 */
	private LoggingListener mLoggingListener;
	private ErrorDialog mDialog;
	
	/**
	 * Requested from the login button as publish permissions.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("email");
	
	/**
	 * Sends every session state change reported by the SDK into onSessionStateChange.
	 */
	private Session.StatusCallback mFb_Callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	public Login_Fb(Activity activity, LoggingListener loggingListener){
		mActivity = activity;
		mLoggingListener = loggingListener;		
	}	
	
	public void onCreate(Bundle savedInstanceState){		
		try {
			PackageInfo info = mActivity.getPackageManager().getPackageInfo(
					"com.meldalin.main",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
 
			}
		} catch (PackageManager.NameNotFoundException e) {
			FLog.e(TAG,"NameNotFoundException in Login_Fb :: "+e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			FLog.e(TAG,"NoSuchAlgorithmException in Login_Fb :: "+e.getMessage());
		} 
		// The helper is built after the signature lookup. A missing package or digest algorithm is
		// only logged there, so it never prevents session setup.
		mFb_UiHelper = new UiLifecycleHelper(mActivity, mFb_Callback);		
		mFb_UiHelper.onCreate(savedInstanceState);
	}	
	
	public void setFbLoginButton(LoginButton loginBtn){
		// Suppressing single sign-on makes the SDK log in through its own web dialog rather than
		// the installed Facebook app.
		loginBtn.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
		loginBtn.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
			@Override
			public void onUserInfoFetched(GraphUser user) {
			}
		});
		loginBtn.setPublishPermissions(PERMISSIONS);
		loginBtn.setBackgroundResource(R.drawable.fb_login_btn_selector);
		// Clearing the compound drawables leaves only the selector background visible on the
		// button.
		loginBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}
	
	public void onResume(){
		Session session = Session.getActiveSession();
		// An already open or closed session may not fire the callback again, so its state is
		// replayed here. While the session stays open, each resume therefore repeats the server
		// login.
		if (session != null &&
				(session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}
		mFb_UiHelper.onResume();		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		 mFb_UiHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void onPause(){
		dismissDialog();
		mFb_UiHelper.onPause();
	}
	
	public void onDestroy(){
		dismissDialog();
		mFb_UiHelper.onDestroy();
	}
	
	public void onSaveInstanceState(Bundle outState){
		mFb_UiHelper.onSaveInstanceState(outState);
	}

	/**
	 * An opened state posts the access token to the server task. A closed state reports a generic
	 * failure, or does nothing when there is no listener. Any other state is ignored.
	 */
	private void onSessionStateChange(final Session session, SessionState state, Exception exception){
		if (state.isOpened()) {
			FLog.d(TAG,"Login state :: opened");
			LoadingListener loadingListener = new LoadingListener() {
				@Override
				public void onLoadingComplete(Object obj) {
					handleData((LoginResultData)obj);
				}
				@Override
				public void onLoadingComplete() {
				}
				@Override
				public void onError(Object err_code) {
					if(mLoggingListener!=null){
						// A null error object maps to 0. Any non-null value must be an Integer, or
						// the cast throws.
						mLoggingListener.onFailure(err_code==null?0:(Integer)err_code);
					}else{
						// Without a listener, only the network error gets a response (a retry
						// prompt); other codes produce no dialog here.
						int errorCode = (err_code==null?0:(Integer)err_code);
						// error code 2: no network available
						 if(errorCode == Constants.TaskErrorCodes.NETWORK_ERROR){
							 handleNoNetworkCase();
						 }
					}
				}
			};
			
			String loadingMessage = null;
			boolean isProgressDialogRequired = false;
			// The task shows its validating progress dialog only when this class owns the UI, that
			// is, when there is no listener.
			if(mLoggingListener == null){
				loadingMessage = mActivity.getResources().getString(R.string.validating_msg);
				isProgressDialogRequired = true;
			}
			
			RegisterAccToMeldalinTask task = new RegisterAccToMeldalinTask(mActivity, loadingListener, session.getAccessToken(), 
					"https://www.shop.example/facebookall/customer/applogincheck/", isProgressDialogRequired,loadingMessage);
			Void[] params = {};
			if (!(task instanceof AsyncTask)) {
				task.execute(params);
			} else {
				// Both branches run the task with an empty parameter array; this one goes through
				// the instrumentation wrapper.
				AsyncTaskInstrumentation.execute(task, params);
			}
			
		}else if (state.isClosed()) {
			FLog.d(TAG,"Login state :: closed");
			if(mLoggingListener!=null){
				mLoggingListener.onFailure(Constants.TaskErrorCodes.ERROR);
			}
		}
	}
	
	//check if user is Login/Register from login_page_fragment OR register page fragment;
	private boolean isRegister(){
		
		// Gets the fragment manager only from the two known host activity types and checks the
		// walkthrough container. Any other activity, an empty container or a non-register fragment
		// gives false, so the register analytics event is sent only from the register screen.
		if(mActivity!=null){
			FragmentManager fragmentManager = null;
			if(mActivity instanceof WelcomeScreenActivity ){
				fragmentManager =((WelcomeScreenActivity)mActivity).getSupportFragmentManager();
			}else if(mActivity instanceof LoginActivity){
				fragmentManager = ((LoginActivity)mActivity).getSupportFragmentManager();
			} 
			Fragment fragment = null;
			if(fragmentManager!=null)
				fragment = fragmentManager.findFragmentById(R.id.fl_walkthrough);
			if(fragment!=null && fragment instanceof Fragment_Register)
				return true;
		}
		return false;
	}
	
	private void handleData(final LoginResultData obj){
		// A null result and an unsuccessful one are treated the same, as a generic failure.
		if(obj!=null && obj.isSuccess()){
			
			//Load Wishlist
			WishListUtils wishListUtils = new WishListUtils(mActivity);
			wishListUtils.loadWishListId(null, false, false);
			
			UserData userData = new UserData(mActivity);
			userData.setEmailId(obj.getEmail());
			userData.setName(obj.getName());
			if(!TextUtils.isEmpty(obj.getPicture())){
				// Appends a size query, so a picture URL ending in /picture is stored as
				// /picture?type=large. An empty or null picture leaves the photo unset.
				userData.setPhoto(obj.getPicture()+"?type=large");
			}
			userData.setGender(obj.getGender());
			userData.setId(obj.getId());
			
			// Marking the login type as FB records the source; the finished UserData then becomes
			// the application-wide user.
			userData.setLoginType( Constants.LoggedIn_With.FB );
			
			((MeldalinApplication)mActivity.getApplication()).setUserData(userData);
			
			// The login analytics event is sent on every successful login; the registration event
			// is added only when isRegister finds the register fragment.
			Utils.sendLocalyticsData_Login(mActivity,Constants.LoggedIn_With.FB);
			if(isRegister()){
				Utils.sendLocalyticsData_Register(Constants.LoggedIn_With.FB);
			}
			
			if(mLoggingListener!=null){
				mLoggingListener.onSuccess();
			}else{
				goToHomeactivity();
			}
			
		}else{
			if(mLoggingListener!=null){
				mLoggingListener.onFailure(Constants.TaskErrorCodes.ERROR);
			}else{
				showServerErrorMessage();
			}
		}
		
	}
	
	private void goToHomeactivity(){
		// When the FinishOnComplete extra is true, the host only finishes and returns to whatever
		// launched it. Otherwise the events screen is started first.
		boolean shouldFinish = mActivity.getIntent().getBooleanExtra("FinishOnComplete", false);
		if (!shouldFinish)
			mActivity.startActivity(new Intent(mActivity, EventsActivity.class));
		
		mActivity.finish();
	}
	
	private void showServerErrorMessage(){
		// Closing the session and clearing its token stops onResume from replaying an open session
		// after a failed server login. Any exception, including one from a null active session, is
		// swallowed.
		try{
			Session session = Session.getActiveSession();
			session.closeAndClearTokenInformation();
		}catch(Exception e){
			//session exception
		}
		// No dialog is shown for a null or finishing activity, since a dialog needs a live window.
		if(mActivity==null || mActivity.isFinishing()){
			return;
		}
		ErrorDialog dialog = new ErrorDialog(mActivity, mActivity.getResources().getString(R.string.server_error_failure_header),
				mActivity.getResources().getString(R.string.server_error_failure_msg),null);	
			
		dialog.show();
	}
	
	

	private void dismissDialog(){
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		// Resetting to null makes repeated calls from onPause and onDestroy do nothing.
		mDialog = null;		
	}
	
	private void handleNoNetworkCase(){
		// Retrying replays the current session state, so an open session sends its token to the
		// server again.
		RetryListener retryListener = new RetryListener() {			
			@Override
			public void onRetry() {
				Session session = Session.getActiveSession();
				if (session != null && (session.isOpened() || session.isClosed())) {
					onSessionStateChange(session, session.getState(), null);
				}
			}
		};
		Utils.showNoNetworkMsg(mActivity, retryListener);
	}
}
