/*
 * On Enter release, starts registration through the fragment if a network is available, else shows
 * the no-network error; Enter is consumed either way.
 */
package com.meldalin.main.walkthrough;

import android.view.KeyEvent;
import android.view.View;

import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;

class RegisterKeyListener implements View.OnKeyListener {	
	
	final Fragment_Register fragment;

	RegisterKeyListener(Fragment_Register fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		boolean isHandled = false;
		
        // Checking ACTION_UP triggers once per press, not on both down and up.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
        	if(Utils.isNetworkAvailable(fragment.getActivity()))
        		fragment.doMeldalinRegister();
        	else{
        		FLog.d(Fragment_Register.TAG, "onKeyListener::  RegisterStates.NETWORK_NOT_AVAILABLE");
        		fragment.showErrorDialog(Fragment_Walkthrough.ERR_NO_NETWORK);
        	}
            isHandled = true;
        }
		// False for other keys lets the view handle them.
		return isHandled;
	}

}
