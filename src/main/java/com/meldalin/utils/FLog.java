/*
 * Wraps android.util.Log so that output depends on the static LOG_LEVEL. Errors and warnings print
 * at any level above NONE, info from INFO, debug from DEBUG and verbose only at VERB, and the
 * one-argument forms use the tag 'Meldalin'.
 */
package com.meldalin.utils;

import android.util.Log;

public class FLog {
	static final String TAG = "Meldalin";
	static final int NONE = 0;
	static final int WARN = NONE + 1 ; //1
	static final int INFO = WARN + 1 ; //2
	static final int DEBUG = INFO + 1 ; //3
	static final int VERB = DEBUG + 1 ; //4
	
	/**
	 * Starts at NONE, so nothing is logged until this is raised.
	 */
	static int LOG_LEVEL = NONE;
	
	public static void e(String msg){
		e(TAG, msg);
	}
	
	public static void e(String tag,String msg){
		if (LOG_LEVEL > NONE)
		    Log.e(tag,msg);
	}
	
	public static void w(String msg){
		w(TAG, msg);
	}
	
	public static void w(String tag,String msg){
		if (LOG_LEVEL > NONE)
		    Log.w(tag,msg);
	}

	public static void i(String msg){
		i(TAG, msg);
	}
	public static void i(String tag,String msg){
		if (LOG_LEVEL >= INFO)
		    Log.i(tag,msg);
	}
	
	public static void d(String msg){
		d(TAG, msg);
	}
	public static void d(String tag,String msg){
		if (LOG_LEVEL >= DEBUG)
			Log.d(tag,msg);
	}
	
	public static void v(String msg){
		v(TAG, msg);
	}
	public static void v(String tag,String msg){
		if (LOG_LEVEL >= VERB)
		    Log.v(tag,msg);
	}

}
