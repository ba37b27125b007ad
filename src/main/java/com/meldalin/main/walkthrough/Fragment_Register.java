/*
 * Registration form fragment. With a network, the submit button checks name, email, password,
 * gender and mobile and starts a shop registration with them. The Google button and the Facebook
 * LoginButton use the helpers set up by Fragment_Walkthrough, and getGoogleType asks for the
 * register mode of the Google helper. Validation stops at the first empty or invalid field and
 * shows its message through the shared error dialog.
 */
package com.meldalin.main.walkthrough;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.facebook.widget.LoginButton;
import com.meldalin.main.R;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;
import com.meldalin.views.MeldalinButton;
import com.meldalin.views.MeldalinEditText;

/**
 * Registers a shop account (name, email, password, gender, mobile), or signs up through Facebook
 * or Google (Login_Fb tells a registration by this fragment being in fl_walkthrough).
 */
public class Fragment_Register extends Fragment_Walkthrough implements View.OnClickListener {

	static final String TAG = Fragment_Register.class.getSimpleName();

	private MeldalinEditText mEtName;
	private MeldalinEditText mEtEmail;
	private MeldalinEditText mEtPassword;
	private MeldalinEditText mEtMobile;
	private RadioGroup mRgGender;
	private Register_Meldalin mRegisterMeldalin;

	@Override
	protected int getGoogleType() {
		return Login_Google.GOOGLE_REGISTER;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register, container, false);

		mEtName = (MeldalinEditText) view.findViewById(R.id.et_register_name);
		mEtEmail = (MeldalinEditText) view.findViewById(R.id.et_register_email);
		mEtPassword = (MeldalinEditText) view.findViewById(R.id.et_register_password);
		mRgGender = (RadioGroup) view.findViewById(R.id.rg_register_gender);
		mEtMobile = (MeldalinEditText) view.findViewById(R.id.et_register_mobile);
		mEtMobile.setOnKeyListener(new RegisterKeyListener(this));

		((MeldalinButton) view.findViewById(R.id.btn_register_submit)).setOnClickListener(this);
		((MeldalinButton) view.findViewById(R.id.btn_register_google)).setOnClickListener(this);
		mLoginFb.setFbLoginButton((LoginButton) view.findViewById(R.id.btn_register_fb));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_submit:
			if (Utils.isNetworkAvailable(getActivity())) {
				doMeldalinRegister();
			} else {
				FLog.d(TAG, "onClick :: network not available");
				showErrorDialog(ERR_NO_NETWORK);
			}
			break;

		case R.id.btn_register_google:
			mLoginGoogle.signInWithGplus();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the form, then registers with the shop.
	 */
	public void doMeldalinRegister() {
		String name = mEtName.getText().toString().trim();
		String email = mEtEmail.getText().toString().trim();
		// Unlike the other fields, the password keeps its surrounding spaces.
		String password = mEtPassword.getText().toString();
		String mobile = mEtMobile.getText().toString().trim();
		// RadioGroup reports -1 while no button is checked, and the gender check below relies on
		// that.
		int genderId = mRgGender.getCheckedRadioButtonId();

		// The order decides the message. A form with no name and a bad email reports only the
		// missing name.
		if (TextUtils.isEmpty(name)) {
			showErrorDialog(ERR_NAME_EMPTY);
		} else if (TextUtils.isEmpty(email)) {
			showErrorDialog(ERR_EMAIL_EMPTY);
		} else if (!Utils.isValidEmail(email)) {
			showErrorDialog(ERR_EMAIL_INVALID);
		} else if (TextUtils.isEmpty(password)) {
			showErrorDialog(ERR_PASSWORD_EMPTY);
		} else if (genderId == -1) {
			showErrorDialog(ERR_GENDER);
		} else if (TextUtils.isEmpty(mobile)) {
			showErrorDialog(ERR_MOBILE_EMPTY);
		} else {
			// Every checked id other than rb_register_female is sent as "male".
			String gender = genderId == R.id.rb_register_female ? "female" : "male";
			mRegisterMeldalin = new Register_Meldalin(getActivity());
			// The arguments follow doRegister's order (email, password, name, mobile, gender),
			// which is not the order the form is read in.
			mRegisterMeldalin.doRegister(email, password, name, mobile, gender);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Null until a registration is submitted; super.onPause has already paused the Facebook
		// helper.
		if (mRegisterMeldalin != null) {
			mRegisterMeldalin.onPause();
		}
	}
}
