/*
 * Keeps three app flags (video, Foints display and credits display) in memory and mirrors them to
 * a private SharedPreferences file. The constructor reads all three once. Each setter changes the
 * memory copy first, then writes to the file only when the stored value differs. Instances never
 * reread the file, so two instances can disagree after one of them sets a flag.
 */
package com.meldalin.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AppConfigData {

	private static final String APP_CONFIG_PREFS = "app_config_prefs";
	private static final String APP_CONFIG_VIDEO = "app_config_video";
	private static final String APP_CONFIG_SHOW_FOINTS = "app_config_show_foints";
	private static final String APP_CONFIG_SHOW_CREDITS = "app_config_show_credits";

	private Activity mActivity;
	
	private boolean mVideoEnabled;
	private boolean mShowFoints;
	private boolean mShowCredits;
	
	public AppConfigData(Activity activity) {		
		mActivity = activity;
		// With a null activity nothing is read, and all three flags stay at Java's false, even the
		// two whose stored default is true.
		if(mActivity != null){
			SharedPreferences pref = mActivity.getSharedPreferences(APP_CONFIG_PREFS,
					Context.MODE_PRIVATE);
			mVideoEnabled = pref.getBoolean(APP_CONFIG_VIDEO, false);
			mShowFoints = pref.getBoolean(APP_CONFIG_SHOW_FOINTS, true);
			mShowCredits = pref.getBoolean(APP_CONFIG_SHOW_CREDITS, true);
		}
	}

	public boolean isVideoEnabled() {
		return mVideoEnabled;
	}

	public void setVideoEnabled(boolean isEnabled) {
		mVideoEnabled = isEnabled;
		if(mActivity == null)
			return;
		SharedPreferences pref = mActivity.getSharedPreferences(APP_CONFIG_PREFS, Context.MODE_PRIVATE);
		
		// Read with the same default as the constructor, so an unset key that already equals the
		// new value causes no write.
		boolean oldConfig = pref.getBoolean(APP_CONFIG_VIDEO, false);
		if(oldConfig != isEnabled){
			// commit writes synchronously on the calling thread.
			pref.edit().putBoolean(APP_CONFIG_VIDEO, isEnabled).commit();
		}
		
	}
	
	public boolean isShowFoints() {
		return mShowFoints;
	}

	public void setShowFoints(boolean isEnabled) {
		mShowFoints = isEnabled;
		if(mActivity == null)
			return;
		SharedPreferences pref = mActivity.getSharedPreferences(APP_CONFIG_PREFS, Context.MODE_PRIVATE);
		
		boolean oldConfig = pref.getBoolean(APP_CONFIG_SHOW_FOINTS, true);
		if(oldConfig != isEnabled)
			pref.edit().putBoolean(APP_CONFIG_SHOW_FOINTS, isEnabled).commit();
	}
	
	public boolean isShowCredits() {
		return mShowCredits;
	}

	public void setShowCredits(boolean isEnabled) {
		mShowCredits = isEnabled;
		if(mActivity == null)
			return;
		SharedPreferences pref = mActivity.getSharedPreferences(APP_CONFIG_PREFS, Context.MODE_PRIVATE);
		
		boolean oldConfig = pref.getBoolean(APP_CONFIG_SHOW_CREDITS, true);
		if(oldConfig != isEnabled)
			pref.edit().putBoolean(APP_CONFIG_SHOW_CREDITS, isEnabled).commit();
	}
	
	
}
