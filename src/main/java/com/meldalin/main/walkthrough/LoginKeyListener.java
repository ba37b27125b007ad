/*
 * Acts only when the Enter key is released. If a network is available it starts the fragment's
 * account login; otherwise it shows the no-network error dialog. In both cases the event is
 * consumed.
 */
package com.meldalin.main.walkthrough;

import android.view.KeyEvent;
import android.view.View;

import com.meldalin.utils.Utils;

class LoginKeyListener implements View.OnKeyListener {

	final Fragment_Login fragment;

	LoginKeyListener(Fragment_Login fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		boolean isHandled = false;
		
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
        	if (Utils.isNetworkAvailable(fragment.getActivity()))
        		fragment.doMeldalinLogin();
        	else
        		fragment.showErrorDialog(Fragment_Walkthrough.ERR_NO_NETWORK);
            isHandled = true;
        }
		// Any other key, and the press half of Enter, returns false so the view's normal key
		// handling still runs.
		return isHandled;
	}

}
