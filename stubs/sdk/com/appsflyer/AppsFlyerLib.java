// Stand-in for the AppsFlyer SDK (com.appsflyer), not the real SDK.
package com.appsflyer;

public class AppsFlyerLib {

	private static String mAppsFlyerKey;
	private static String mCurrencyCode;
	private static boolean mUseHTTPFalback;

	public static void setAppsFlyerKey(String key) {
		mAppsFlyerKey = key;
	}

	public static void setCurrencyCode(String currencyCode) {
		mCurrencyCode = currencyCode;
	}

	public static void setUseHTTPFalback(boolean useHTTPFalback) {
		mUseHTTPFalback = useHTTPFalback;
	}
}
