package com.meldalin.main.walkthrough;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.widget.LoginButton;
import com.meldalin.main.ErrorDialog;
import com.meldalin.main.R;
import com.meldalin.utils.Utils;
import com.meldalin.views.MeldalinButton;
import com.meldalin.views.MeldalinEditText;
import com.meldalin.views.MeldalinTextView;

/**
 * Sign in with the shop's account, Facebook or Google; links to Fragment_Register.
 */
public class Fragment_Login extends Fragment implements View.OnClickListener {

	// showErrorDialog codes
	static final int ERR_NO_NETWORK = 0;
	static final int ERR_EMAIL_EMPTY = 1;
	static final int ERR_EMAIL_INVALID = 2;
	static final int ERR_PASSWORD_EMPTY = 3;

	private MeldalinEditText mEtEmail;
	private MeldalinEditText mEtPassword;
	private Login_Fb mLoginFb;
	private Login_Google mLoginGoogle;
	private Login_Meldalin mLoginMeldalin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoginFb = new Login_Fb(getActivity(), null);
		mLoginFb.onCreate(savedInstanceState);
		mLoginGoogle = new Login_Google(getActivity(), null, Login_Google.GOOGLE_LOGIN);
		mLoginGoogle.onCreate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);

		mEtEmail = (MeldalinEditText) view.findViewById(R.id.et_login_email);
		mEtPassword = (MeldalinEditText) view.findViewById(R.id.et_login_password);
		mEtPassword.setOnKeyListener(new LoginKeyListener(this));

		((MeldalinButton) view.findViewById(R.id.btn_login_signin)).setOnClickListener(this);
		((MeldalinButton) view.findViewById(R.id.btn_login_google)).setOnClickListener(this);
		((MeldalinTextView) view.findViewById(R.id.tv_login_register)).setOnClickListener(this);
		mLoginFb.setFbLoginButton((LoginButton) view.findViewById(R.id.btn_login_fb));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_signin:
			if (Utils.isNetworkAvailable(getActivity()))
				doMeldalinLogin();
			else
				showErrorDialog(ERR_NO_NETWORK);
			break;

		case R.id.btn_login_google:
			mLoginGoogle.signInWithGplus();
			break;

		case R.id.tv_login_register:
			getFragmentManager().beginTransaction().replace(R.id.fl_walkthrough, new Fragment_Register())
					.addToBackStack(null).commit();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the form, then signs in with the shop's account.
	 */
	public void doMeldalinLogin() {
		String email = mEtEmail.getText().toString().trim();
		String password = mEtPassword.getText().toString();

		if (TextUtils.isEmpty(email)) {
			showErrorDialog(ERR_EMAIL_EMPTY);
		} else if (!Utils.isValidEmail(email)) {
			showErrorDialog(ERR_EMAIL_INVALID);
		} else if (TextUtils.isEmpty(password)) {
			showErrorDialog(ERR_PASSWORD_EMPTY);
		} else {
			mLoginMeldalin = new Login_Meldalin(getActivity(), null);
			mLoginMeldalin.doLogin(email, password);
		}
	}

	public void showErrorDialog(int errorCode) {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		int headerId = R.string.wt_err_header_invalid;
		int msgId;
		switch (errorCode) {
		case ERR_NO_NETWORK:
			headerId = R.string.wt_err_header_nonetwork;
			msgId = R.string.wt_err_msg_nonetwork;
			break;
		case ERR_EMAIL_EMPTY:
			msgId = R.string.wt_err_msg_email_empty;
			break;
		case ERR_EMAIL_INVALID:
			msgId = R.string.wt_err_msg_email_invalid;
			break;
		case ERR_PASSWORD_EMPTY:
			msgId = R.string.wt_err_msg_password_empty;
			break;
		default:
			return;
		}
		new ErrorDialog(activity, getResources().getString(headerId), getResources().getString(msgId), null).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		mLoginGoogle.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		mLoginFb.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mLoginFb.onPause();
		if (mLoginMeldalin != null) {
			mLoginMeldalin.onPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		mLoginGoogle.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLoginFb.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mLoginFb.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLoginFb.onActivityResult(requestCode, resultCode, data);
		mLoginGoogle.onActivityResult(requestCode, resultCode, data);
	}
}
