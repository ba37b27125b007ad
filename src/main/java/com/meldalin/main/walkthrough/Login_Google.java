/*
 * Wraps a GoogleApiClient with the Plus API so that an activity can sign a user in with a Google
 * account and then register or log in that account's email with the store server. The hosting
 * activity must forward its lifecycle calls: onCreate builds the client, onStart connects it,
 * onStop disconnects it, and onActivityResult finishes the resolution flow. A sign-in runs through
 * signInWithGplus, resolveSignInError, the resolution screen, onActivityResult, connect,
 * onConnected, getProfileInformation, registerWithMeldalin and handleData. The flags
 * mIntentInProgress and mSignInClicked, together with mConnectionResult, are shared by these
 * callbacks and decide whether a connection failure starts a resolution. When a LoggingListener is
 * supplied, outcomes go to it; otherwise this class shows dialogs or navigates itself.
 */
package com.meldalin.main.walkthrough;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.meldalin.data.LoginResultData;
import com.meldalin.data.UserData;
import com.meldalin.main.ErrorDialog;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.R;
import com.meldalin.main.RetryListener;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.tasks.RegisterAccToMeldalinTask;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;
import com.meldalin.utils.WishListUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

public class Login_Google {

	private Activity mActivity;

	/**
	 * Either value selects which analytics event handleData sends after a successful login; any
	 * other type sends none.
	 */
	public static final int GOOGLE_REGISTER = 1;
	public static final int GOOGLE_LOGIN = 2;

	private static final String TAG = Login_Google.class.getSimpleName();

	/**
	 * When non-null, receives every success and failure, and the class then shows no error dialogs
	 * and does not navigate.
	 */
	private LoggingListener mLoggingListener;

	private int mType;

	/**
	 * A flag indicating that a PendingIntent is in progress and prevents us
	 * from starting further intents.
	 * */
	private boolean mIntentInProgress;

	/**
	 * Request code passed to startResolutionForResult; onActivityResult only reacts to this value.
	 */
	private static final int RC_SIGN_IN = 7;

	/**
	 * Client used to interact with Google APIs.
	 * */
	private GoogleApiClient mGoogleApiClient = null;

	/**
	 * A flag indicating that the user has clicked the sign-in button.
	 * */
	private boolean mSignInClicked;

	/**
	 * Store the connection result from onConnectionFailed callbacks so
	 * that we can resolve them when the user clicks sign-in.
	 * */
	private ConnectionResult mConnectionResult;

	public Login_Google(Activity act, LoggingListener listener, int type) {
		mActivity = act;
		this.mLoggingListener = listener;
		this.mType = type;
	}

	/**
	 * Builds the Google API client if Google Play Services is available.
	 */
	public void onCreate() {
		// If Play Services is unavailable the client stays null, so onStart and onStop do nothing
		// and signInWithGplus retries the check later.
		if (checkPlayServices()) {
			mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
					.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
						@Override
						public void onConnected(Bundle bundle) {
							Login_Google.this.onConnected(bundle);
						}

						@Override
						public void onConnectionSuspended(int i) {
							Login_Google.this.onConnectionSuspended(i);
						}
					})
					.addOnConnectionFailedListener(
							new GoogleApiClient.OnConnectionFailedListener() {
								@Override
								public void onConnectionFailed(
										ConnectionResult connectionResult) {
									Login_Google.this
											.onConnectionFailed(connectionResult);
								}
							}).addApi(Plus.API)
					.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		}
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(mActivity);

		// Only SUCCESS counts as available; any other status code, including ones the user could
		// fix, returns false.
		if (resultCode == ConnectionResult.SUCCESS) {
			return true;

		}
		return false;
	}

	public void onStart() {
		// Without a prior successful onCreate the client is null and no connection is attempted.
		if (mGoogleApiClient != null)
			mGoogleApiClient.connect();
	}

	public void onStop() {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Sign-out from google
	 */
	public void signOutFromGplus() {
		// When already connected, the default account is cleared at once; otherwise a new client
		// is built whose onConnected does the clearing, and onStart connects it.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			return;
		}
		// This replaces mGoogleApiClient, so later connects in this object use the sign-out
		// client, whose onConnected never loads the profile.
		mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle connectionHint) {
						if (mGoogleApiClient.isConnected()) {
							Plus.AccountApi
									.clearDefaultAccount(mGoogleApiClient);
							mGoogleApiClient.disconnect();
						}

					}

					@Override
					public void onConnectionSuspended(int cause) {
						Login_Google.this.onConnectionSuspended(cause);
					}
				}).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

					@Override
					public void onConnectionFailed(
							ConnectionResult connectionResult) {
						Login_Google.this.onConnectionFailed(connectionResult);
					}
				}).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();

		onStart();
	}

	/**
	 * Method to resolve any signin errors
	 * */
	private void resolveSignInError() {
		// With no stored failure there is nothing to resolve, so a plain connect is tried; a
		// stored result without a resolution leads to no action.
		if (mConnectionResult == null) {
			mIntentInProgress = false;

			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		} else if (mConnectionResult.hasResolution()) {
			try {
				// Set before launching so that failures reported while the resolution screen is
				// open do not overwrite mConnectionResult or start a second intent.
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(mActivity,
						RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				// If the intent cannot be sent, reconnecting produces a fresh result in
				// onConnectionFailed.
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}

	/**
	 * Reports the failure to the listener, or shows Google's error dialog,
	 * or keeps the result to resolve it once the user signs in.
	 */
	public void onConnectionFailed(ConnectionResult result) {

		// With a listener every failure is reported as ERROR and the result is not stored, so no
		// resolution is ever started.
		if (mLoggingListener != null) {
			mLoggingListener.onFailure(Constants.TaskErrorCodes.ERROR);
		} else {

			// Failures with no resolution get the Play Services error dialog, shown only while the
			// activity is alive; request code 0 is not handled in onActivityResult.
			if (!result.hasResolution()) {

				if (mActivity != null && !mActivity.isFinishing()) {
					GooglePlayServicesUtil.getErrorDialog(
							result.getErrorCode(), mActivity, 0).show();
				}
				return;
			}

			// Until the user clicks sign-in the result is only stored; signInWithGplus later
			// resolves it.
			if (!mIntentInProgress) {
				// Store the ConnectionResult for later usage
				mConnectionResult = result;

				if (mSignInClicked) {
					// The user has already clicked 'sign-in' so we attempt to
					// resolve all
					// errors until the user is signed in, or they cancel.
					resolveSignInError();
				}
			}
		}
	}

	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		if (requestCode == RC_SIGN_IN) {
			// A cancelled or failed resolution clears mSignInClicked, so the next failure is only
			// stored instead of reopening the resolution screen.
			if (responseCode != Activity.RESULT_OK) {
				mSignInClicked = false;
			}

			// Reconnecting reports the outcome through onConnected or, if still failing,
			// onConnectionFailed.
			mIntentInProgress = false;

			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		}

	}

	public void onConnected(Bundle connectionHint) {
		// Cleared on success so a later failure does not start a resolution without a fresh click.
		mSignInClicked = false;

		// Get user's information
		getProfileInformation();

	}

	/**
	 * Fetching the user's account email and registering it
	 */
	private void getProfileInformation() {
		try {
			// A null person only shows a toast; neither the listener nor a dialog is told.
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {

				String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
				FLog.d(TAG, "google email :: " + email);

				// An empty account name revokes access, and the revoke callback reconnects the
				// client.
				if (!TextUtils.isEmpty(email)) {
					registerWithMeldalin(email);
				} else {
					revokeGplusAccess();
				}
			} else {
				Toast.makeText(mActivity, "Person information is null",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading the profile is reported as ERROR, or shown as a server
			// error that also signs out.
			if (mLoggingListener != null) {
				mLoggingListener.onFailure(Constants.TaskErrorCodes.ERROR);
			} else {
				showServerErrorMessage();
			}
		}
	}

	public void onConnectionSuspended(int cause) {
		// Reconnects at once on any suspension cause.
		mGoogleApiClient.connect();
	}

	/**
	 * Sign-in into google
	 */
	public void signInWithGplus() {
		// A first call without a client only builds it through onCreate without connecting; the
		// connection follows on the next onStart or call.
		if (mGoogleApiClient == null) {
			if (!checkPlayServices()) {

				if (mLoggingListener != null)
					mLoggingListener.onFailure(Constants.TaskErrorCodes.ERROR);
				else
					showGooglePlayServiceAvlError();
			} else {
				onCreate();
			}

		} else if (!mGoogleApiClient.isConnecting()) {
			mSignInClicked = true;
			resolveSignInError();
		}
	}

	private void registerWithMeldalin(final String emailId) {

		// The task is expected to pass a LoginResultData on success and an Integer error code, or
		// null read as 0, on error.
		final LoadingListener finalListener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				handleData((LoginResultData) obj, emailId);
			}

			@Override
			public void onError(Object error) {
				if (mLoggingListener != null) {
					mLoggingListener.onFailure(error != null ? (Integer) error : 0);
				} else {
					int err = error != null ? (Integer) error : 0;
					// Without a listener only network errors get a message; other error codes are
					// dropped silently.
					if (err == Constants.TaskErrorCodes.NETWORK_ERROR) {
						handleNoNetworkCase();
					}
				}
			}

			@Override
			public void onLoadingComplete() {
			}
		};

		// AsyncTask instances must be created and executed on the main thread, and the Google
		// callbacks are not guaranteed to run there.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				String msg = null;
				boolean isLoadingMsgReq = false;

				// The loading message appears only when this class owns the UI, that is, when no
				// listener is set.
				if (mLoggingListener == null) {
					msg = mActivity.getResources().getString(
							R.string.validating_msg);
					isLoadingMsgReq = true;
				}

				RegisterAccToMeldalinTask registerTask = new RegisterAccToMeldalinTask(mActivity, finalListener, null,
						"http://www.store.example/googleall/customer/applogincheck/", emailId, isLoadingMsgReq,
						msg);

				AsyncTaskInstrumentation.execute(registerTask, new Void[0]);

			}
		});
	}

	private void handleData(LoginResultData obj, String emailId) {
		// A null result ends the flow with no message and no listener call.
		if (obj != null) {
			if (obj.isSuccess()) {
				// Loads the wish list id before the logged-in user is stored in the application.
				WishListUtils wishListUtils = new WishListUtils(mActivity);
				wishListUtils.loadWishListId(null, false, false);
				UserData userData = new UserData(mActivity);
				userData.setEmailId(emailId);
				userData.setName(obj.getName());
				userData.setPhoto(obj.getPicture());
				userData.setGender(obj.getGender());
				userData.setId(obj.getId());
				userData.setLoginType(Constants.LoggedIn_With.GOOGLE);
				((MeldalinApplication)mActivity.getApplication()).setUserData(userData);

				if(mType == GOOGLE_REGISTER)
					Utils.sendLocalyticsData_Register(Constants.LoggedIn_With.GOOGLE);
				else if(mType == GOOGLE_LOGIN)
					Utils.sendLocalyticsData_Login(mActivity, Constants.LoggedIn_With.GOOGLE);

				if (mLoggingListener != null) {
					mLoggingListener.onSuccess();
				} else {
					// With the "FinishOnComplete" extra set to true the activity just finishes and
					// returns to its caller instead of opening EventsActivity.
					boolean finishFlag = mActivity.getIntent().getBooleanExtra(
							"FinishOnComplete", false);

					if (!finishFlag) {
						Intent intent = new Intent(mActivity,
								EventsActivity.class);
						mActivity.startActivity(intent);
					}
					mActivity.finish();
				}
			} else {
				if (mLoggingListener != null) {
					mLoggingListener.onFailure(Constants.TaskErrorCodes.ERROR);
				} else {
					showServerErrorMessage();
				}
			}
		}
	}

	private void showServerErrorMessage() {
		// Signs out of Google first, so the next attempt starts with no default account.
		signOutFromGplus();
		if (mActivity != null && !mActivity.isFinishing()) {
			ErrorDialog dialog = new ErrorDialog(mActivity, mActivity
					.getResources().getString(
							R.string.server_error_failure_header), mActivity
					.getResources().getString(R.string.server_error_failure_msg),
					null);
			if (dialog != null)
				dialog.show();
		}
	}

	private void showGooglePlayServiceAvlError() {
		if (mActivity != null && !mActivity.isFinishing()) {
			ErrorDialog dialog = new ErrorDialog(mActivity, mActivity
					.getResources().getString(R.string.error_playservice_not_avl_header), mActivity
					.getResources().getString(R.string.error_playservice_not_avl_msg),
					null);
			if (dialog != null)
				dialog.show();
		}
	}

	private void handleNoNetworkCase() {
		RetryListener listener = new RetryListener() {

			@Override
			public void onRetry() {
				// Retrying revokes access; the revoke callback reconnects, and the new
				// connection's outcome again goes through onConnected or onConnectionFailed.
				revokeGplusAccess();
			}
		};

		Utils.showNoNetworkMsg(mActivity, listener);
	}
	
	/**
	 * Method to revoke gmail access
	 */
	private void revokeGplusAccess() {
		// Does nothing when the client is not connected.
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
					.setResultCallback(new ResultCallback<Status>() {

						@Override
						public void onResult(Status status) {
							// Reconnects after the revoke completes, whatever status it returns.
							mGoogleApiClient.connect();
						}
					});
		}
	}
}
