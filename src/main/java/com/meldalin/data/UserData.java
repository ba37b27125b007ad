/*
 * Keeps the user's profile in memory and persists only the login type to the Activity's private
 * shared preferences. getLoginType reads the stored value lazily whenever the in-memory value is
 * 0. setLoginType writes both memory and preferences, so the value survives into a new UserData
 * instance. Every other field lives only in this object.
 */
package com.meldalin.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class UserData 
{
	private int mLoginType;
	private Activity mActivity;
	private String mId;
	private String mName;
	private String mPhoto;
	private String mEmailId;
	private static final String PREFS="user_prefs";
	private static final String VALUE="user_prefs_value";
	private String mGender;
	private int mFoints;
	private int mCreditPoints;
	
	public UserData(Activity mActivity) 
	{
		this.mActivity=mActivity;
		// Starts at -1 rather than 0, so a caller can tell a value that was never set from a real
		// 0.
		mFoints = -1;
	}

	public String getEmailId() {
		return mEmailId;
	}
	public void setEmailId(String mEmailId) {
		this.mEmailId = mEmailId;
	}
	public String getPhoto() {
		return mPhoto;
	}
	public void setPhoto(String mPhoto) {
		this.mPhoto = mPhoto;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public String getId() {
		return mId;
	}
	public void setId(String mId) {
		this.mId = mId;
	}
	public int getLoginType() 
	{
		// 0 is both the field default and the preference default, so a stored 0 or a missing key
		// causes a preferences read on every call.
		if(mLoginType==0)
		{
			mLoginType=mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(VALUE, 0);
		}
		return mLoginType;
	}
	public void setLoginType(int mLoginType) 
	{
		this.mLoginType = mLoginType;
		
		SharedPreferences pref=mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// commit writes synchronously and blocks until the preference file is saved.
		pref.edit().putInt(VALUE, mLoginType).commit();
	}

	public String getGender() {
		return mGender;
	}

	public void setGender(String mGender) {
		this.mGender = mGender;
	}

	public int getFoints() {
		return mFoints;
	}

	public void setFoints(int fPoints) {
		mFoints = fPoints;
	}

	public int getCreditPoints() {
		return mCreditPoints;
	}

	public void setCreditPoints(int mCreditPoints) {
		this.mCreditPoints = mCreditPoints;
	}
	
}
