// Stand-in for the Facebook SDK 3.x (com.facebook), not the real SDK.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.model.GraphUser;

import java.util.List;

public class LoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This is ignored in the stub, while the SDK's LoginButton uses the behavior when it opens the
	 * session.
	 */
	public void setLoginBehavior(SessionLoginBehavior loginBehavior) {
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
	}

	public void setPublishPermissions(List<String> permissions) {
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		Session.openActiveSession(getContext());
		return handled;
	}
}
