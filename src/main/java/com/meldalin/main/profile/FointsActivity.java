/*
 * Shows the user's foints balance, loads the ways to earn foints from the server, and converts an
 * entered amount of foints through a POST. The balance starts from the "extra_foints" extra and is
 * replaced by the server's remaining points after each successful conversion. That value is also
 * set as the activity result. Both requests retry through the no-network dialog when the error is
 * a network error, and show a server error dialog otherwise.
 */
package com.meldalin.main.profile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meldalin.data.FointsInfoDataObject;
import com.meldalin.data.FointsOptionsToEarnDataObject;
import com.meldalin.main.BaseActivity;
import com.meldalin.main.ButtonClickListener;
import com.meldalin.main.ErrorDialog;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.R;
import com.meldalin.tasks.LoadDataAsync;
import com.meldalin.tasks.LoadDataonPost;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;
import com.meldalin.views.MeldalinButton;
import com.meldalin.views.MeldalinEditText;
import com.meldalin.views.MeldalinTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Foints balance, the ways to earn foints, and converting foints to credit. After a conversion
 * the result carries "foints_remaining" for MyProfileActivity.
 */
public class FointsActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = FointsActivity.class.getSimpleName();

	/**
	 * Balance shown; starts from the intent and updated only by a successful conversion.
	 */
	private int mFoints;
	private MeldalinTextView mTv_Balance;
	private MeldalinEditText mEt_Foints;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setActivityCategory(Constants.NavDrawer_GroupType.MY_ACCOUNT);
	}

	private void init() {
		setActivityTitle(getResources().getString(R.string.foints_title));
		setContentView(R.layout.activity_foints);
		// With no extra the balance shows as 0.
		mFoints = getIntent().getIntExtra("extra_foints", 0);
		mTv_Balance = (MeldalinTextView) findViewById(R.id.tv_foints_balance);
		mEt_Foints = (MeldalinEditText) findViewById(R.id.et_foints_convert);
		((MeldalinButton) findViewById(R.id.btn_foints_convert)).setOnClickListener(this);
		setBalance();
		loadEarnInfo();
		Utils.localyticsTagScreen("Foints");
	}

	private void setBalance() {
		mTv_Balance.setText(getResources().getString(R.string.foints_balance, mFoints));
	}

	private void loadEarnInfo() {
		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				handleData((FointsOptionsToEarnDataObject) obj);
			}

			@Override
			public void onError(Object error) {
				// A null error is treated as code 0, so it goes to the general error dialog.
				int err = 0;
				if (error != null) {
					err = (Integer) error;
				}
				if (err == Constants.TaskErrorCodes.NETWORK_ERROR) {
					ButtonClickListener buttonListener = new ButtonClickListener() {
						@Override
						public void onBtnClick(int btnID) {
							if (btnID == R.id.dialogbtn_ok) {
								// Retry runs the whole load again with a new task.
								loadEarnInfo();
							}
						}
					};
					Utils.showNoNetworkMsg(FointsActivity.this, buttonListener);
				} else {
					showError(null);
				}
			}

			@Override
			public void onLoadingComplete() {
			}
		};

		LoadDataAsync<FointsOptionsToEarnDataObject> asynTask = new LoadDataAsync<FointsOptionsToEarnDataObject>(
				this, listener, FointsOptionsToEarnDataObject.class, Constants.Server_Urls.GET_EARN_FOINTS_INFO,
				true, null, false);
		// From Honeycomb on, execute() runs tasks one after another, so the thread pool lets this
		// load run beside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asynTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asynTask.execute();
		}
	}

	private void handleData(FointsOptionsToEarnDataObject dataObj) {
		if (dataObj == null) {
			showError(null);
			return;
		}
		if (!TextUtils.isEmpty(dataObj.getHeader_txt())) {
			((MeldalinTextView) findViewById(R.id.tv_foints_header)).setText(Html.fromHtml(dataObj.getHeader_txt()));
		}
		if (!TextUtils.isEmpty(dataObj.getFooter_txt())) {
			((MeldalinTextView) findViewById(R.id.tv_foints_footer)).setText(Html.fromHtml(dataObj.getFooter_txt()));
		}
		LinearLayout llOptions = (LinearLayout) findViewById(R.id.ll_foints_options);
		// Cleared first so a reload does not add the rows twice.
		llOptions.removeAllViews();
		if (dataObj.getOptions_to_earn_foints() != null) {
			for (FointsInfoDataObject option : dataObj.getOptions_to_earn_foints()) {
				View row = getLayoutInflater().inflate(R.layout.layout_foints_option, llOptions, false);
				((MeldalinTextView) row.findViewById(R.id.tv_foints_option_title)).setText(option.getTitle());
				((MeldalinTextView) row.findViewById(R.id.tv_foints_option_foints)).setText(option.getFoints());
				llOptions.addView(row);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_foints_convert) {
			String points = mEt_Foints.getText().toString().trim();
			// Empty or blank input sends nothing; any other text is posted as typed after
			// trimming.
			if (!TextUtils.isEmpty(points)) {
				convertFoints(points);
			}
		}
	}

	private void convertFoints(final String points) {
		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				handleConvertData((JSONObject) obj);
			}

			@Override
			public void onError(Object error) {
				int err = 0;
				if (error != null) {
					err = (Integer) error;
				}
				if (err == Constants.TaskErrorCodes.NETWORK_ERROR) {
					ButtonClickListener buttonListener = new ButtonClickListener() {
						@Override
						public void onBtnClick(int btnID) {
							if (btnID == R.id.dialogbtn_ok) {
								// The retry resends the same amount captured when the request was
								// made.
								convertFoints(points);
							}
						}
					};
					Utils.showNoNetworkMsg(FointsActivity.this, buttonListener);
				} else {
					showError(null);
				}
			}

			@Override
			public void onLoadingComplete() {
			}
		};

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// The amount goes as the "points" form field.
		postParams.add(new BasicNameValuePair("points", points));
		LoadDataonPost asynTask = new LoadDataonPost(this, listener, Constants.Server_Urls.CONVERT_FOINTS, postParams,
				true, null, false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asynTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asynTask.execute();
		}
	}

	private void handleConvertData(JSONObject jsonObj) {
		if (jsonObj == null) {
			showError(null);
			return;
		}
		String message = jsonObj.optString("message");
		if (jsonObj.optBoolean("success")) {
			// When "remaining_points" is missing, the balance stays as it was.
			mFoints = jsonObj.optInt("remaining_points", mFoints);
			FLog.d(TAG, "foints remaining :: " + mFoints);
			setBalance();
			mEt_Foints.setText("");
			Intent data = new Intent();
			data.putExtra("foints_remaining", mFoints);
			// The result is set but the activity stays open; the caller sees the latest result
			// when it finishes.
			setResult(RESULT_OK, data);
			if (!TextUtils.isEmpty(message)) {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			}
		} else {
			// A failure with its own message shows that message under the foints title.
			showError(message);
		}
	}

	/**
	 * A null or empty message shows the general server error.
	 */
	private void showError(String message) {
		// No dialog is shown once the activity is finishing, which avoids showing it on a window
		// that is going away.
		if (!isFinishing()) {
			ErrorDialog dlg = new ErrorDialog(this, getResources().getString(
					TextUtils.isEmpty(message) ? R.string.server_error_failure_header : R.string.foints_title),
					TextUtils.isEmpty(message) ? getResources().getString(R.string.server_error_failure_msg) : message,
					null);
			dlg.show();
		}
	}
}
