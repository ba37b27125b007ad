/*
 * Static helpers used across the app's screens, with no instance state of their own. Product
 * helpers read a loosely typed product map, where a field may hold a single String or a List, and
 * turn it into image URLs, size ids, color ids and size labels. Session helpers keep the server
 * session id both in SharedPreferences and in the application object, and configureWebView reads
 * it back through setCookie to sign web content in. Dialog, animation, connectivity and action bar
 * helpers act on the Activity passed in, and every analytics helper funnels through
 * sendLocalyticsData, which applies the global enable switch.
 */
package com.meldalin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.facebook.Session;
import com.meldalin.data.AllEventsNameDataObject;
import com.meldalin.data.ProductData;
import com.meldalin.data.UserData;
import com.meldalin.main.BaseActivity;
import com.meldalin.main.ButtonClickListener;
import com.meldalin.main.ErrorDialog;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.R;
import com.meldalin.main.RetryListener;
import com.meldalin.tasks.LoadDataAsync;
import com.meldalin.views.MeldalinTextView;
import com.localytics.android.Localytics;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utils {

	/**
	 * Replaces the action bar's built-in title with the inflated title bar layout. A null bar or
	 * activity makes it a no-op, and an empty title falls back to the activity's own title.
	 */
	public static void setCustomTitle(ActionBar actionBar, Activity context,
			String actTitle) {
		if (actionBar == null || context == null) {
			return;
		}
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		View v = LayoutInflater.from(context).inflate(
				R.layout.layout_activity_titlebar, null);
		MeldalinTextView tvTitle = (MeldalinTextView) v
				.findViewById(R.id.activity_title);
		tvTitle.setText(TextUtils.isEmpty(actTitle) ? context.getTitle()
				: actTitle);
		actionBar.setCustomView(v);
	}

	/**
	 * Reduces an image id to its storage bucket: the integer part of id / 1000, plus 10, so 23456
	 * gives 23 + 10 = 33. A String is parsed and throws NumberFormatException if it is not
	 * numeric, a list contributes only its first element, and null or any other type counts as id
	 * 0, giving 10.
	 */
	@SuppressWarnings("unchecked")
	public static int getImgBucketNum(Object imageIdsObj) {
		int bucketNum = 0;
		if (imageIdsObj instanceof String) {
			bucketNum = Integer.parseInt(imageIdsObj.toString());
		} else if (imageIdsObj instanceof Integer) {
			bucketNum = (Integer) imageIdsObj;
		} else if (imageIdsObj instanceof Double) {
			bucketNum = ((Double) imageIdsObj).intValue();
		} else if (imageIdsObj instanceof List<?>) {
			bucketNum = ((ArrayList<Double>) imageIdsObj).get(0).intValue();
		}
		return (bucketNum / 1000) + 10;
	}

	/**
	 * Takes the first file name when given a list and turns the ":::" separator into the
	 * "/bigthumb_" path segment, so "abc:::x.jpg" becomes "abc/bigthumb_x.jpg". Null or any other
	 * type yields an empty string.
	 */
	@SuppressWarnings("unchecked")
	public static String getImgFile(Object imageFilesObj) {
		String img = "";
		if (imageFilesObj instanceof String) {
			img = imageFilesObj.toString();
		} else if (imageFilesObj instanceof List<?>) {
			img = ((ArrayList<String>) imageFilesObj).get(0);
		}
		return img.replace(":::", "/bigthumb_");
	}

	/**
	 * Builds thumbnail URLs as base path, bucket number, "/" and file name. A single String file
	 * uses the bucket from the whole "image_ids" value; a list pairs each file with the id at the
	 * same index, so "image_ids" must hold at least as many entries as "image_files". A null map
	 * or missing files gives an empty list, never null.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> getProductImageUrls(
			Map<String, Object> productObj) {
		ArrayList<String> imgUrls = new ArrayList<String>();
		if (productObj != null) {
			Object imageFilesObj = productObj.get("image_files");
			// Computed before the type check, but only the single-file branch below uses it; the
			// list branch derives a bucket per image.
			String bucketNum = String
					.valueOf(getImgBucketNum(productObj
							.get("image_ids")));
			if (imageFilesObj != null) {
				FLog.d("getProductImageUrls :: obj type :: "
						+ imageFilesObj.getClass().getName());
				if (imageFilesObj instanceof String) {
					String imgFile = imageFilesObj.toString().replace(":::",
							"/bigthumb_");
					String url = String.format("%s%s/%s",
							"http://staticassets.shopapp.example/images/product/",
							bucketNum, imgFile);
					imgUrls.add(url);
				} else if (imageFilesObj instanceof List<?>) {
					ArrayList<String> images = (ArrayList<String>) imageFilesObj;
					ArrayList<String> image_ids = (ArrayList<String>) productObj
							.get("image_ids");

					for (int i = 0; i < images.size(); i++) {
						String imgFile = images.get(i);
						String imageBucketNum = String
								.valueOf(getImgBucketNum(image_ids.get(i)));
						imgFile = imgFile.replace(":::", "/bigthumb_");
						String url = String.format("%s%s/%s",
								"http://staticassets.shopapp.example/images/product/",
								imageBucketNum, imgFile);
						imgUrls.add(url);
					}
				}
			} else {
				FLog.d("getProductImageUrls :: productObj is null");
			}
		}
		return imgUrls;
	}

	/**
	 * Maps a size code to its localized label, ignoring case; any other code, such as "4L", is
	 * returned unchanged. size must not be null.
	 */
	public static String getSizeString(Context context, String size) {
		String result;
		if (size.equalsIgnoreCase("XS")) {
			result = context.getResources().getString(R.string.size_xs);
		} else if (size.equalsIgnoreCase("S")) {
			result = context.getResources().getString(R.string.size_s);
		} else if (size.equalsIgnoreCase("M")) {
			result = context.getResources().getString(R.string.size_m);
		} else if (size.equalsIgnoreCase("L")) {
			result = context.getResources().getString(R.string.size_l);
		} else if (size.equalsIgnoreCase("XL")) {
			result = context.getResources().getString(R.string.size_xl);
		} else if (size.equalsIgnoreCase("2L")) {
			result = context.getResources().getString(R.string.size_2l);
		} else if (size.equalsIgnoreCase("3L")) {
			result = context.getResources().getString(R.string.size_3l);
		} else {
			result = size;
		}
		return result;
	}

	/**
	 * Produces a countdown label. A start date in the future gives "Starts in ...", otherwise a
	 * future end date gives "Ends in ...", and null comes back when neither date lies ahead, both
	 * are empty, or either one fails to parse.
	 */
	public static String getEventsTime(String eventStartDate,
			String eventEndDate, SimpleDateFormat dateFormat) {
		String timeLeft = null;
		Date startDate = null;
		Date endDate = null;

		try {
			if (!TextUtils.isEmpty(eventEndDate)) {
				endDate = dateFormat.parse(eventEndDate);
			}
			if (!TextUtils.isEmpty(eventStartDate)) {
				startDate = dateFormat.parse(eventStartDate);
			}
			Date currentDate = new Date();

			// Start is checked first, so an event that has not begun never shows its end time.
			if (startDate != null && startDate.after(currentDate)) {
				// Seconds are truncated to whole minutes, hours and days. With at least 24 hours
				// left only days are shown: 26 h 5 min is 1565 minutes, 26 hours, 1 day, giving
				// "Starts in 1 days". Below a day the hours and leftover minutes appear, e.g. 150
				// minutes gives "Starts in 2 hr 30 min"; under a minute leaves just "Starts in".
				long diff = startDate.getTime() - currentDate.getTime();
				diff = diff / 1000;
				long minute = diff / 60;
				long hour = minute / 60;
				long days = hour / 24;
				if (days > 0) {
					timeLeft = "Starts in " + days + " days";
				} else {
					timeLeft = "Starts in";
					if (hour > 0) {
						timeLeft += " " + hour + " hr";
					}
					if (minute % 60 > 0) {
						timeLeft += " " + (minute % 60) + " min";
					}
				}
			} else if (endDate != null && endDate.after(currentDate)) {
				// Same arithmetic as the start branch, applied to the time left until the end.
				long diff = endDate.getTime() - currentDate.getTime();
				diff = diff / 1000;
				long minute = diff / 60;
				long hour = minute / 60;
				long days = hour / 24;
				if (days > 0) {
					timeLeft = "Ends in " + days + " days";
				} else {
					timeLeft = "Ends in";
					if (hour > 0) {
						timeLeft += " " + hour + " hr";
					}
					if (minute % 60 > 0) {
						timeLeft += " " + (minute % 60) + " min";
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeLeft;
	}

	/**
	 * Trims, then uppercases the first character and lowercases the rest, so "  hELLO " becomes
	 * "Hello". A string that is empty after trimming makes substring throw, and the catch returns
	 * the trimmed empty string. Null is returned as is.
	 */
	public static String getStrCapitalized(String txt) {
		if (txt != null) {
			try {
				txt = txt.trim();
				txt = txt.substring(0, 1).toUpperCase(Locale.ENGLISH)
						+ txt.substring(1).toLowerCase(Locale.ENGLISH);
			} catch (Exception e) {
			}
		}
		return txt;
	}

	/**
	 * True only for a non-null Facebook session that is open; this is separate from the app's own
	 * login state checked by isLoggedIn(Activity).
	 */
	public static boolean isLoggedIn(Session session) {
		return (session != null && session.isOpened());
	}

	/**
	 * True when an active network exists and is connected; a network still connecting counts as
	 * unavailable here, unlike in isInternetOnMobileData.
	 */
	public static boolean isNetworkAvailable(Activity a) {
		ConnectivityManager cm = (ConnectivityManager) a
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * The whole sequence must match the platform email pattern; an address embedded in longer text
	 * fails.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * Stores a string in the shared "meldalin_prefs" file with commit, which writes synchronously
	 * on the calling thread.
	 */
	public static void setMeldalinSharedPref(Context context, String prefName,
			String value) {
		SharedPreferences pref = context.getSharedPreferences(
				"meldalin_prefs", Context.MODE_PRIVATE);
		pref.edit().putString(prefName, value).commit();
	}

	/**
	 * Returns null when the key was never stored.
	 */
	public static String getMeldalinSharedPref(Context context, String prefName) {
		SharedPreferences pref = context.getSharedPreferences(
				"meldalin_prefs", Context.MODE_PRIVATE);
		return pref.getString(prefName, null);
	}

	/**
	 * Writes the session id to disk and to the application object, so later reads through
	 * getPHPSessionIdPref hit the in-memory copy first.
	 */
	public static void setPHPSessionIdPref(Activity activity, String sessId) {
		SharedPreferences pref = activity.getSharedPreferences(
				"session_id_prefs", Context.MODE_PRIVATE);
		pref.edit().putString("session_id", sessId).commit();
		((MeldalinApplication) activity.getApplication()).setPHPSessionId(sessId);
	}

	/**
	 * Reads the in-memory session id and falls back to the preferences file when it is empty,
	 * copying the stored value, possibly null, back into the application object.
	 */
	public static String getPHPSessionIdPref(Activity activity) {
		String sessionId = ((MeldalinApplication) activity.getApplication())
				.getPHPSessionId();
		if (TextUtils.isEmpty(sessionId)) {
			SharedPreferences pref = activity.getSharedPreferences(
					"session_id_prefs", Context.MODE_PRIVATE);
			sessionId = pref.getString("session_id", null);
			((MeldalinApplication) activity.getApplication())
					.setPHPSessionId(sessionId);
		}
		return sessionId;
	}

	/**
	 * Uses hardware layers from KitKat on and software layers before it, enables JavaScript, turns
	 * zoom off and installs the session cookie. The session id must already be stored for the web
	 * view to be signed in.
	 */
	public static void configureWebView(Activity activity, WebView webView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setBuiltInZoomControls(false);
		Utils.hideDisplayZoomControl(webView);
		webSettings.setSupportZoom(false);
		setCookie(activity);
	}

	/**
	 * Does nothing without a stored session id, leaving existing cookies in place. Otherwise it
	 * sets the session cookie for the HTTPS origin and the app marker cookies for the HTTP origin,
	 * then syncs.
	 */
	@SuppressWarnings("deprecation")
	private static void setCookie(Activity activity) {
		String sessId = Utils.getPHPSessionIdPref(activity);
		if (!TextUtils.isEmpty(sessId)) {
			CookieSyncManager cookieSyncManager = CookieSyncManager
					.createInstance(activity);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// Clearing every cookie first drops any session cookie left from an earlier id; the
			// following sleep blocks the calling thread for half a second.
			cookieManager.removeAllCookie();
			SystemClock.sleep(500);
			cookieSyncManager.startSync();
			// The Secure attribute limits the session cookie to HTTPS requests.
			cookieManager.setCookie("https://www.shop.example", "PHPSESSID="
					+ sessId + "; Secure");
			cookieManager.setCookie("http://www.shop.example",
					"mobile_app=yes");
			cookieManager.setCookie("http://www.shop.example", "apptype=AND");
			cookieManager.setCookie("http://www.shop.example", "app_version=4.3.6");
			cookieSyncManager.startSync();

			// Logs only whether any cookie is now present for the HTTP origin, not its contents.
			String cookie = cookieManager
					.getCookie("http://www.shop.example");
			FLog.d("cookie set ------>" + !TextUtils.isEmpty(cookie));
		}
	}

	/**
	 * Hides the on-screen zoom buttons. From Honeycomb the setting does it directly, and the
	 * Runnable runs inline on the current thread. Older versions fetch the zoom controller by
	 * reflection and hide its container; any reflection failure is only logged and the buttons
	 * stay as they are.
	 */
	private static void hideDisplayZoomControl(final WebView webView) {
		final WebSettings webSettings = webView.getSettings();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new Runnable() {
				@Override
				public void run() {
					webSettings.setDisplayZoomControls(false);// zoom controller
				}
			}.run();
		} else {
			ZoomButtonsController zoom_controll = null;
			try {

				zoom_controll = (ZoomButtonsController) webView.getClass()
						.getMethod("getZoomButtonsController")
						.invoke(webView, (Object[]) null);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			if (zoom_controll != null) {
				zoom_controll.getContainer().setVisibility(View.GONE);
			}
		}
	}

	/**
	 * App-level login check: true when the application holds user data whose login type is above
	 * NONE, regardless of any Facebook session.
	 */
	public static boolean isLoggedIn(Activity activity) {
		if (activity == null) {
			return false;
		}
		UserData userData = ((MeldalinApplication) activity.getApplication())
				.getUserData();
		return userData != null && userData.getLoginType() > Constants.LoggedIn_With.NONE;
	}

	/**
	 * Parses an XML resource made of a map element with entry children, each entry carrying a key
	 * attribute and its value as text. linked="true" on map gives a LinkedHashMap that keeps file
	 * order, otherwise a HashMap. An entry without a key makes the whole result null, as does any
	 * parse exception; an entry with no text stores a null value.
	 */
	public static Map<String, String> getHashMapResource(Context c,
			int hashMapResId) {
		Map<String, String> map = null;
		XmlResourceParser parser = c.getResources().getXml(hashMapResId);
		String key = null, value = null;
		try {
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					Log.d("utils", "Start document");
				} else if (eventType == XmlPullParser.START_TAG) {
					// Each map start tag replaces the current map, so with several map elements
					// only the last is returned, and a map tag must come before any entry.
					if (parser.getName().equals("map")) {
						boolean isLinked = parser.getAttributeBooleanValue(
								null, "linked", false);
						if (isLinked) {
							map = new LinkedHashMap<String, String>();
						} else {
							map = new HashMap<String, String>();
						}
					} else if (parser.getName().equals("entry")) {
						key = parser.getAttributeValue(null, "key");
						if (null == key) {
							parser.close();
							return null;
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (parser.getName().equals("entry")) {
						// Resetting key and value here keeps one entry's text from leaking into
						// the next.
						map.put(key, value);
						key = null;
						value = null;
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// Text is captured only while inside an entry, so whitespace between entries
					// is ignored.
					if (null != key) {
						value = parser.getText();
					}
				}
				eventType = parser.next();
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return null;

	}

	/**
	 * Toggles v between hidden and shown with a 500 ms height animation. Expansion is chosen when
	 * v is not currently shown. The view is measured against its parent's width with unlimited
	 * height to find the full height it animates to or from.
	 */
	public static Animation expandCollapse(final View v) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(
				((View) (v.getParent())).getMeasuredWidth(),
				View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(widthSpec, heightSpec);
		final int initialHeight = v.getMeasuredHeight();
		final boolean expand = !v.isShown();

		if (expand) {
			// Starting at height 0 when expanding means the view does not appear at full height
			// when it is made visible below.
			v.getLayoutParams().height = 0;
		} else {
			v.getLayoutParams().height = initialHeight;
		}
		v.setVisibility(View.VISIBLE);

		Animation a = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				int newHeight;

				if (expand) {
					// With a measured height of 200, interpolated time 0.25 gives 50 while
					// expanding and 150 while collapsing.
					newHeight = (int) (initialHeight * interpolatedTime);
				} else {
					newHeight = (int) (initialHeight * (1 - interpolatedTime));
				}

				v.getLayoutParams().height = newHeight;
				v.requestLayout();

				// Only a collapse ends in GONE; an expand leaves the layout height fixed at the
				// measured pixel value rather than a wrap setting.
				if (interpolatedTime == 1 && !expand) {
					v.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		a.setDuration(500);
		v.startAnimation(a);
		// Already started; returned so callers can attach listeners or cancel it.
		return a;
	}

	/**
	 * Fetches the cart count only when BaseActivity's refresh flag is set. A non-null result
	 * updates the shared count and clears the flag; an error or null result leaves the flag set,
	 * so the next call tries again.
	 */
	public static void refreshCartItemCount(Activity activity) {
		if (BaseActivity.isRefreshCartItemCount()) {
			LoadingListener listener = new LoadingListener() {
				@Override
				public void onLoadingComplete(Object obj) {
					if (obj != null) {
						// The cast matches the Integer.class the task is created with.
						int count = (Integer) obj;
						BaseActivity.setCartItemCount(count);
						BaseActivity.setRefreshCartItemCount(false);
					}
				}

				@Override
				public void onLoadingComplete() {
				}

				@Override
				public void onError(Object error) {
				}
			};
			String url = "http://www.shopapp.example/code/index.php/checkout/getCartItemCount/";
			LoadDataAsync<Integer> asynTask = new LoadDataAsync<Integer>(
					activity, listener, Integer.class, url, false, null, false);
			// From Honeycomb on, the thread pool executor lets this run alongside other AsyncTasks
			// instead of waiting behind them on the serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				asynTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				asynTask.execute();
			}
		}
	}

	/**
	 * Checks the state of the mobile data network.
	 * 
	 * @return: Returns true if the mobile data network is connected or
	 *          connecting.
	 */
	public static boolean isInternetOnMobileData(Activity activity) {
		// Connecting also counts as online here. Any exception, including a null NetworkInfo on a
		// device without a mobile network type, yields false.
		boolean result = false;
		ConnectivityManager conMan = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			if (conMan != null) {
				NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				if (mobile != null) {

					if (mobile == NetworkInfo.State.CONNECTED
							|| mobile == NetworkInfo.State.CONNECTING) {
						result = true;
					}
				}
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * Matches case-insensitively and returns 0 for empty or unknown types; "home fashion" must
	 * include the space.
	 */
	public static int getEventsTabIndex(String eventType) {
		int tabIndex = 0;
		if (!TextUtils.isEmpty(eventType)) {
			if (eventType.equalsIgnoreCase("ladies")) {
				tabIndex = 1;
			} else if (eventType.equalsIgnoreCase("men")) {
				tabIndex = 2;
			} else if (eventType.equalsIgnoreCase("international")) {
				tabIndex = 3;
			} else if (eventType.equalsIgnoreCase("home fashion")) {
				tabIndex = 4;
			} else if (eventType.equalsIgnoreCase("featured")) {
				tabIndex = 5;
			} else if (eventType.equalsIgnoreCase("upcoming")) {
				tabIndex = 6;
			}
		}
		return tabIndex;
	}

	/**
	 * This method used to find the position of the Event index to slide view
	 * pager
	 * 
	 * @param categoryName
	 *            category name to look up
	 * @return events category index
	 */
	public static int getEventsCategoryIndex(
			ArrayList<AllEventsNameDataObject> allEventsList, String categoryName) {
		// With a list, returns the position of the first event whose name, with all spaces
		// removed, equals categoryName exactly and case-sensitively, so "Home Fashion" matches
		// "HomeFashion" but not "homefashion". Without a list it falls back to fixed indexes for
		// four categories, accepting both spellings of home fashion. -1 means no match, including
		// an empty name.
		int i = 0;
		if (!TextUtils.isEmpty(categoryName) && allEventsList != null) {
			for (AllEventsNameDataObject eventNamObj : allEventsList) {
				String eventName = eventNamObj.getName();
				if (!TextUtils.isEmpty(eventName)
						&& eventName.replace(" ", "").equals(categoryName)) {
					return i;
				}
				i++;
			}
		} else if (!TextUtils.isEmpty(categoryName) && allEventsList == null) {
			if (categoryName.equals("ladies")) {
				return 1;
			} else if (categoryName.equals("men")) {
				return 2;
			} else if (categoryName
					.equals("international")) {
				return 3;
			} else if (categoryName
					.equals("homefashion")
					|| categoryName.equals("home fashion")) {
				return 4;
			}
		}
		return -1;
	}

	/**
	 * Network error dialog with Retry and Close. Retry calls the listener when one is given; Close
	 * kills the app's own process outright. Skipped when the activity is null or finishing.
	 */
	public static void showNoNetworkMsg(Activity activity,
			final RetryListener retryListener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		ButtonClickListener listener = new ButtonClickListener() {
			@Override
			public void onBtnClick(int buttonId) {
				if (buttonId == R.id.dialogbtn_ok) {
					if (retryListener != null) {
						retryListener.onRetry();
					}
				} else if (buttonId == R.id.dialogbtn_cancel) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		};

		ErrorDialog dialog = new ErrorDialog(
				activity,
				activity.getResources().getString(
						R.string.err_dialog_header_networkunavail),
				activity.getResources().getString(
						R.string.err_dialog_msg_networkunavail), listener);
		if (dialog != null) {
			dialog.setCancelButton(activity.getResources().getString(
					R.string.close));
			dialog.setOkButtonTxt(activity.getResources().getString(
					R.string.retry));
			// Not cancelable, so back press or an outside touch cannot dismiss it; the user must
			// pick a button.
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Same dialog, but button handling is left entirely to the caller's listener and the negative
	 * button reads Cancel instead of Close.
	 */
	public static void showNoNetworkMsg(Activity activity,
			ButtonClickListener listener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		ErrorDialog dialog = new ErrorDialog(
				activity,
				activity.getResources().getString(
						R.string.err_dialog_header_networkunavail),
				activity.getResources().getString(
						R.string.err_dialog_msg_networkunavail), listener);
		if (dialog != null) {
			dialog.setCancelButton(activity.getResources().getString(
					R.string.cancel));
			dialog.setOkButtonTxt(activity.getResources().getString(
					R.string.retry));
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Same dialog pattern for a failed data fetch, again with the caller's listener handling Retry
	 * and Cancel.
	 */
	public static void showDataFetchErrorMsg(Activity activity,
			ButtonClickListener listener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		ErrorDialog dialog = new ErrorDialog(activity, activity.getResources()
				.getString(R.string.data_fetch_error_header), activity
				.getResources().getString(R.string.data_fetch_error_msg),
				listener);
		if (dialog != null) {
			dialog.setCancelButton(activity.getResources().getString(
					R.string.cancel));
			dialog.setOkButtonTxt(activity.getResources().getString(
					R.string.retry));
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Returns null when the product map is missing, an empty list when there is no sizes field,
	 * and otherwise the single String or every list entry in order. obj itself must not be null.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> getAvailablesizes(ProductData obj) {
		ArrayList<String> avialableSizes = new ArrayList<String>();
		Map<String, Object> productObj = obj.getProductData();
		if (productObj == null) {
			FLog.d(TAG, "getAvailablesizes :: productObj is null");
			avialableSizes = null;
		} else {
			Object sizesObj = productObj.get("sizes");
			if (sizesObj != null) {
				if (sizesObj instanceof String) {
					avialableSizes.add(sizesObj.toString());
				} else if (sizesObj instanceof List<?>) {
					ArrayList<String> sizes = (ArrayList<String>) sizesObj;
					for (String size : sizes) {
						avialableSizes.add(size);
					}
				}
			} else {
				FLog.d(TAG, "getAvailablesizes :: obj is null");
			}
		}

		return avialableSizes;
	}

	/**
	 * Used by the log calls above; static initialization completes before any static method runs,
	 * so declaring it after them is harmless.
	 */
	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * Returns the size chart URL only when the field is a String; any other type, a missing field
	 * or a null product yields null.
	 */
	public static String getSizeChartUrl(ProductData productDataObj) {
		String sizeChartUrl = null;
		if (productDataObj != null) {
			Map<String, Object> productObj = productDataObj.getProductData();
			if (productObj != null) {
				Object obj = productObj.get("sizechart_url");
				if (obj != null) {
					if (obj instanceof String) {
						sizeChartUrl = obj.toString();
					}
				} else {
					FLog.d(TAG, "getSizeChartUrl :: obj is null");
				}
			}
		}
		return sizeChartUrl;
	}

	/**
	 * A single String value is used whatever selectedSize is. With a list, the first entry that
	 * starts with selectedSize wins, so a prefix such as "X" also matches "XS&&...". No match
	 * leaves null.
	 */
	@SuppressWarnings("unchecked")
	public static String getSelectedSizeId(ProductData productDataObj,
			String selectedSize) {
		String sizeId = null;
		if (productDataObj != null) {
			Map<String, Object> productObj = productDataObj.getProductData();
			if (productObj != null) {
				Object sizeValuesObj = productObj.get("size_values");
				if (sizeValuesObj != null) {
					if (sizeValuesObj instanceof String) {
						sizeId = getSizeId((String) sizeValuesObj);
					} else if (sizeValuesObj instanceof List<?>) {
						ArrayList<String> sizes = (ArrayList<String>) sizeValuesObj;
						for (String sizeValue : sizes) {
							if (sizeValue.startsWith(selectedSize)) {
								sizeId = getSizeId(sizeValue);
								break;
							}
						}
					}
				} else {
					FLog.d(TAG, "getSelectedSizeId :: obj is null");
				}
			}
		}

		return sizeId;
	}

	/**
	 * Returns the third "&&"-separated field: "M&&12&&345&&9" drops "M", then "12", and cuts "345"
	 * before the next separator. Input with fewer than three separators makes substring throw.
	 */
	private static String getSizeId(String sizeValues) {
		String size_tm_id = sizeValues.substring(sizeValues.indexOf("&&") + 2);
		String size_tm_val_id = size_tm_id.substring(size_tm_id.indexOf("&&") + 2);
		return size_tm_val_id.substring(0, size_tm_val_id.indexOf("&&"));
	}

	/**
	 * Takes the text after the last "--" in a String value, so "Red--img--42" gives "42". A list
	 * value or any exception leaves the id null.
	 */
	@SuppressWarnings("unchecked")
	public static String getColorId(ProductData productDataObj) {
		String colorId = null;
		if (productDataObj == null) {
			return colorId;
		}
		Map<String, Object> productObj = productDataObj.getProductData();
		if (productObj == null) {
			return colorId;
		}
		Object colorObj = productObj.get("color_name_images");
		try {
			if (colorObj != null) {
				if (colorObj instanceof String) {
					String color = (String) colorObj;
					colorId = color.substring(color.lastIndexOf("--") + 2);
				} else if (colorObj instanceof List<?>) {
				}
			} else {
				FLog.d(TAG, "getColorId :: obj is null");
			}
		} catch (Exception ex) {
		}
		return colorId;
	}

	/**
	 * Classifies a screen by its class name: names containing "categories" or "events" are checked
	 * first, then two exact class names for search and brands; anything else gives -1. name must
	 * not be null.
	 */
	public static int getActivityType(String name) {
		int type = -1;
		if (name.contains("categories")) {
			type = Constants.ProductViewed.FROM_CATEGORIES;
		} else if (name.contains("events")) {
			type = Constants.ProductViewed.FROM_EVENTS;
		} else if (name.equals("com.meldalin.main.SearchActivity")) {
			type = Constants.ProductViewed.FROM_SEARCH;
		} else if (name.equals("com.meldalin.main.brands.BrandsListItemActivity")) {
			type = Constants.ProductViewed.FROM_BRANDS;
		}
		return type;
	}

	/**
	 * Buckets a view count for analytics, e.g. 13 gives "11 - 15", 25 gives "21 - 25" and 26 gives
	 * "25 +"; a negative count returns null.
	 */
	public static String getProductViewedCountRange(int count) {
		if (count >= 0 && count <= 5) {
			return "0 - 5";
		} else if (count > 5 && count <= 10) {
			return "6 - 10";
		} else if (count > 10 && count <= 15) {
			return "11 - 15";
		} else if (count > 15 && count <= 20) {
			return "16 - 20";
		} else if (count > 20 && count <= 25) {
			return "21 - 25";
		} else if (count > 25) {
			return "25 +";
		}
		return null;
	}

	/**
	 * Persistent flag recording that a login type has already been reported; read by
	 * sendLocalyticsData_Login to send it only once.
	 */
	public static boolean getStatus_LoginDataSenttoLocalytics(
			Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"localytics_prefs_login", Context.MODE_PRIVATE);
		return pref.getBoolean("localytics_prefs_login_type",
				false);
	}

	public static void setStatus_LoginDataSenttoLocalytics(
			Context context, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(
				"localytics_prefs_login", Context.MODE_PRIVATE);
		pref.edit().putBoolean("localytics_prefs_login_type", value)
				.commit();
	}

	/**
	 * Facebook, Google and the app's own login set the flag after sending; sign in later is sent
	 * on every call without setting it, and unknown types send nothing. The flag is set even when
	 * sendLocalyticsData dropped the event because analytics is disabled.
	 */
	public static void sendLocalyticsData_Login(Context context, int type) {
		if (!getStatus_LoginDataSenttoLocalytics(context)) {
			String data = null;
			boolean toDisable = true;
			switch (type) {
			case Constants.LoggedIn_With.FB:
				data = "Facebook";
				break;
			case Constants.LoggedIn_With.GOOGLE:
				data = "Google";
				break;
			case Constants.LoggedIn_With.MELDALIN:
				data = "Shopapp";
				break;
			case Constants.LoggedIn_With.SIGN_IN_LATER:
				// Sign in later is sent, but does not mark the login data as sent.
				data = "Sign In Later";
				toDisable = false;
				break;
			default:
				toDisable = false;
				break;
			}
			try {
				if (!TextUtils.isEmpty(data)) {
					Map<String, String> values = new HashMap<String, String>();
					values.put("Type", data);
					sendLocalyticsData("Sign In", values);
				}
				if (toDisable) {
					setStatus_LoginDataSenttoLocalytics(context, true);
				}
			} catch (Exception ex) {
				FLog.d(TAG,
						"Exception while sending Login data to Localytics :: "
								+ ex.getMessage());
			}
		}
	}

	/**
	 * Unlike the login report, registration keeps no flag and is sent on every call; sign in later
	 * and unknown types send nothing.
	 */
	public static void sendLocalyticsData_Register(int type) {
		String data = null;
		switch (type) {
		case Constants.LoggedIn_With.FB:
			data = "Facebook";
			break;
		case Constants.LoggedIn_With.GOOGLE:
			data = "Google";
			break;
		case Constants.LoggedIn_With.MELDALIN:
			data = "Shopapp";
			break;
		}
		try {
			if (!TextUtils.isEmpty(data)) {
				Map<String, String> values = new HashMap<String, String>();
				values.put("Type", data);
				sendLocalyticsData("Register", values);
			}
		} catch (Exception ex) {
			FLog.d(TAG,
					"Exception while sending Register data to Localytics :: "
							+ ex.getMessage());
		}
	}

	/**
	 * Single gate for analytics events: nothing is sent when analytics is disabled or values is
	 * null or empty, and library exceptions are logged rather than thrown.
	 */
	public static void sendLocalyticsData(String eventName,
			Map<String, String> values) {
		if (Constants.LOCALYTICS_ENABLED && values != null) {
			try {
				if (!values.isEmpty()) {
					Localytics.tagEvent(eventName, values);
				}
			} catch (Exception ex) {
				FLog.d(TAG, "Exception while sending data to Localytics for event :: "+eventName + " error message :"+ex.getMessage());
			}
		}
	}

	/*
	 * This method used to send the localytics data for favorites.
	 */
	public static void sendLocalyticsData_Product_fav(boolean isAdded,
			String productId, String productName, String categoryName,
			String brand, String eventCode, String eventTitle) {

		// Only non-empty fields are included; if all are empty the map stays empty and
		// sendLocalyticsData drops the event, though the log line below is still written.
		Map<String, String> values = new HashMap<String, String>();
		if (!TextUtils.isEmpty(productId)) {
			values.put("Product Id", productId);
		}
		if (!TextUtils.isEmpty(productName)) {
			values.put("Product Name", productName);
		}
		if (!TextUtils.isEmpty(categoryName)) {
			values.put("Category Name", categoryName);
		}
		if (!TextUtils.isEmpty(brand)) {
			values.put("Brand", brand);
		}
		if (!TextUtils.isEmpty(eventCode)) {
			values.put("Events Code", eventCode);
		}
		if (!TextUtils.isEmpty(eventTitle)) {
			values.put("Events Title", eventTitle);
		}
		if (isAdded) {
			sendLocalyticsData("Add to Favorites", values);
		} else {
			sendLocalyticsData("Removed from Favorites", values);
		}
		FLog.i(TAG,
				"Localytics :: sending data on sendLocalyticsData_Product_fav : add : "
						+ isAdded);

	}

	public static void sendLocalyticsData_Product_Share(String productId,
			String productName, String categoryName, String brand,
			String eventCode, String eventTitle) {

		// Same field filtering as the favorites report, sent under a single share event name.
		Map<String, String> values = new HashMap<String, String>();
		if (!TextUtils.isEmpty(productId)) {
			values.put("Product Id", productId);
		}
		if (!TextUtils.isEmpty(productName)) {
			values.put("Product Name", productName);
		}
		if (!TextUtils.isEmpty(categoryName)) {
			values.put("Category Name", categoryName);
		}
		if (!TextUtils.isEmpty(brand)) {
			values.put("Brand", brand);
		}
		if (!TextUtils.isEmpty(eventCode)) {
			values.put("Events Code", eventCode);
		}
		if (!TextUtils.isEmpty(eventTitle)) {
			values.put("Events Title", eventTitle);
		}

		sendLocalyticsData("Shared Products", values);
		FLog.i(TAG,
				"Localytics :: sending data on sendLocalyticsData_Product_Share");

	}

	/**
	 * Screen tags share the enable switch; empty names are skipped and library exceptions only
	 * logged.
	 */
	public static void localyticsTagScreen(String screenName) {
		if (Constants.LOCALYTICS_ENABLED) {
			try {
				if (!TextUtils.isEmpty(screenName)) {
					Localytics.tagScreen(screenName);
				}
			} catch (Exception ex) {
				FLog.d(TAG,
						"Exception while sending tag screen data to Localytics :: "
								+ ex.getMessage());
			}
		}
	}
}
