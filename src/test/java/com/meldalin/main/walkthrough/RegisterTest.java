/*
 * Exercises the launcher's register form against the stub shop. A new email registers and signs
 * in, a known email or details the shop rejects show dialogs, and local checks stop bad input
 * before any request. Each test resets the shop, prepares the app through TestSupport.signApp and
 * opens the register form from the welcome screen. fill types all four fields and then picks a
 * gender, and dialog waits for a showing dialog whose text holds the given message.
 */
package com.meldalin.main.walkthrough;

import static com.meldalin.main.walkthrough.SignInSteps.EMAIL;
import static com.meldalin.main.walkthrough.SignInSteps.dialog;
import static com.meldalin.main.walkthrough.SignInSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.meldalin.ShopTestRunner;
import com.meldalin.TestSupport;
import com.meldalin.main.R;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
public class RegisterTest {

	private WelcomeScreenActivity mWelcome;

	@Before
	public void setUp() {
		ShopServer.get().reset();
		TestSupport.signApp();
		mWelcome = SignInSteps.welcomeChoice(R.id.btn_welcome_register);
	}

	@Test
	public void newEmailRegistersAndSignsIn() {
		fill("Mira Shah", "mira@shop.example", "mira1234", "9800000000");
		mWelcome.findViewById(R.id.btn_register_submit).performClick();
		// The launcher finishes only after OK is tapped on the success dialog. It then has a
		// session that the stub shop maps to the new customer, and it starts the events screen.
		dialog(mWelcome.getString(R.string.register_msg_success_meldalin)).findViewById(R.id.dialogbtn_ok).performClick();
		assertTrue(mWelcome.isFinishing());
		assertTrue(Utils.isLoggedIn(mWelcome));
		assertEquals("Mira Shah", ShopServer.get().signedInCustomer(Utils.getPHPSessionIdPref(mWelcome)).getName());
		assertEquals(EventsActivity.class.getName(), shadowOf(mWelcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registeredEmailShowsUserExists() {
		// EMAIL is the demo account the stub shop already holds, so the shop refuses it, nothing
		// signs in and no screen starts.
		fill("Asha Rao", EMAIL, "asha1234", "9800000000");
		mWelcome.findViewById(R.id.btn_register_submit).performClick();
		dialog(mWelcome.getString(R.string.register_err_msg_user_exists));
		assertFalse(Utils.isLoggedIn(mWelcome));
		assertNull(shadowOf(mWelcome).getNextStartedActivity());
	}

	@Test
	public void detailsTheShopRejectsShowInvalidData() {
		// A three-letter password gets past the form's own checks but the shop rejects it, and the
		// shop keeps no customer for that email.
		fill("Mira Shah", "mira@shop.example", "abc", "9800000000");
		mWelcome.findViewById(R.id.btn_register_submit).performClick();
		dialog(mWelcome.getString(R.string.register_err_msg_invalid_data));
		assertNull(ShopServer.get().customer("mira@shop.example"));
	}

	@Test
	public void formErrorsShowDialogsWithoutARequest() {
		// Each row gives a name, an email and the expected message, and each row fixes the
		// previous row's fault. The gender case comes up because fill, which picks a gender, has
		// not run yet.
		Object[][] cases = { { "", "mira@shop.example", R.string.wt_err_msg_name_empty },
				{ "Mira Shah", "mira@", R.string.wt_err_msg_email_invalid },
				{ "Mira Shah", "mira@shop.example", R.string.wt_err_msg_gender } };
		for (Object[] c : cases) {
			type(mWelcome, R.id.et_register_name, (String) c[0]);
			type(mWelcome, R.id.et_register_email, (String) c[1]);
			type(mWelcome, R.id.et_register_password, "mira1234");
			mWelcome.findViewById(R.id.btn_register_submit).performClick();
			// Dismissing the dialog stops it from matching while the next case waits for its own
			// message.
			dialog(mWelcome.getString((Integer) c[2])).dismiss();
		}
		// Enter in the mobile field checks the form too
		fill("Mira Shah", "mira@shop.example", "mira1234", "");
		View mobile = mWelcome.findViewById(R.id.et_register_mobile);
		// Only the key-up of Enter is dispatched. With the gender now set and the mobile field
		// empty, the mobile check is the only one left to fail.
		mobile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		dialog(mWelcome.getString(R.string.wt_err_msg_mobile_empty));
		// The shop saw no request at all, so every error above was raised on the device.
		assertTrue(ShopServer.get().requests().isEmpty());
	}

	/**
	 * Female is checked last through the radio group, so every form that fill completes passes the
	 * gender check.
	 */
	private void fill(String name, String email, String password, String mobile) {
		type(mWelcome, R.id.et_register_name, name);
		type(mWelcome, R.id.et_register_email, email);
		type(mWelcome, R.id.et_register_password, password);
		type(mWelcome, R.id.et_register_mobile, mobile);
		((RadioGroup) mWelcome.findViewById(R.id.rg_register_gender)).check(R.id.rb_register_female);
	}
}
