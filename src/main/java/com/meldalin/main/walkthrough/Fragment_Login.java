/*
 * Login form fragment shown in the walkthrough container. With a network, the sign-in button
 * checks email and password and starts a shop login. The Google button and the Facebook
 * LoginButton use the helpers that Fragment_Walkthrough builds in onCreate, with getGoogleType
 * selecting the login mode. The register link puts Fragment_Register in this fragment's place on
 * the back stack.
 */
package com.meldalin.main.walkthrough;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.widget.LoginButton;
import com.meldalin.main.R;
import com.meldalin.utils.Utils;
import com.meldalin.views.MeldalinButton;
import com.meldalin.views.MeldalinEditText;
import com.meldalin.views.MeldalinTextView;

/**
 * Sign in with the shop's account, Facebook or Google; links to Fragment_Register.
 */
public class Fragment_Login extends Fragment_Walkthrough implements View.OnClickListener {

	private MeldalinEditText mEtEmail;
	private MeldalinEditText mEtPassword;
	private Login_Meldalin mLoginMeldalin;

	@Override
	protected int getGoogleType() {
		return Login_Google.GOOGLE_LOGIN;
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
		// mLoginFb already exists here because the base onCreate runs before onCreateView in the
		// fragment lifecycle.
		mLoginFb.setFbLoginButton((LoginButton) view.findViewById(R.id.btn_login_fb));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_signin:
			// Without a network, validation is skipped entirely and only the no-network dialog is
			// shown.
			if (Utils.isNetworkAvailable(getActivity()))
				doMeldalinLogin();
			else
				showErrorDialog(ERR_NO_NETWORK);
			break;

		case R.id.btn_login_google:
			mLoginGoogle.signInWithGplus();
			break;

		case R.id.tv_login_register:
			// Because it is added to the back stack, Back returns to this form, and the activity's
			// back stack listener keeps its choices hidden meanwhile.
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
		// The password is not trimmed, so leading or trailing spaces are sent as typed.
		String password = mEtPassword.getText().toString();

		// Checks run in order and only the first failure is shown. For example, an empty email is
		// reported even when the password is empty too.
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

	@Override
	public void onPause() {
		super.onPause();
		// mLoginMeldalin is set only once a login was started; the base onPause has already paused
		// the Facebook helper.
		if (mLoginMeldalin != null) {
			mLoginMeldalin.onPause();
		}
	}
}
