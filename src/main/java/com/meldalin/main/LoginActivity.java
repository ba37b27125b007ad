package com.meldalin.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.meldalin.main.walkthrough.Fragment_Login;

/**
 * Sign in from inside the app (drawer, "not logged in" paths). Started with "FinishOnComplete"
 * it closes after sign-in, back to the screen that opened it.
 */
public class LoginActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_walkthrough, new Fragment_Login()).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook and Google start their screens for result on this activity
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_walkthrough);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
