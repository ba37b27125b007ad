package com.meldalin.main;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.facebook.Session;
import com.meldalin.adapters.Navdrawer_ExpandableListAdapter;
import com.meldalin.data.UserData;
import com.meldalin.main.brands.BrandsActivity;
import com.meldalin.main.categories.AllCategoriesActivity;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.main.profile.MyCreditActivity;
import com.meldalin.main.profile.MyProfileActivity;
import com.meldalin.main.walkthrough.Login_Google;
import com.meldalin.tasks.LoadDataAsync;
import com.meldalin.tasks.LoadDataAsync_MapObj;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.RateMeldalinApp;
import com.meldalin.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's screens: custom title, options menu with search (and share), the cart count
 * and the navigation drawer that setContentView wraps around every screen's layout.
 */
public class BaseActivity extends AppCompatActivity {

	private static final String TAG = BaseActivity.class.getSimpleName();

	private static final String URL_ORDER_HISTORY = "https://www.shop.example/sales/order/history/";
	private static final String URL_ADDRESS_BOOK = "https://www.shop.example/customer/address/";
	// footerdata keys, in the order of Constants.NavDrawer_Group_Fashionara
	private static final String[] FOOTER_KEYS = { "about", "privacy", "terms", "shipping", "returns" };

	private static boolean mRefreshCartItemCount = true;
	private static int mCartItemCount = 0;
	private static boolean mRateDialogOffered = false;
	// footerdata is loaded once per process
	private static Map<String, Object> mFooterData = null;

	private int mMenuLayoutId = R.menu.meldalin_menu_main;
	private ShareActionProvider mShareActionProvider;

	private DrawerLayout mDrawerLayout;
	private ExpandableListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private Navdrawer_ExpandableListAdapter mDrawerAdapter;
	private List<String> mDrawerGroups;
	private HashMap<String, List<String>> mDrawerChildren;
	private String mActivityTitle;

	@Override
	public void setContentView(int layoutResID) {
		mDrawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
		FrameLayout content = (FrameLayout) mDrawerLayout.findViewById(R.id.fl_base_content);
		getLayoutInflater().inflate(layoutResID, content, true);
		super.setContentView(mDrawerLayout);
		initNavDrawer();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the top row follows sign-in and sign-out done on other screens
		refreshNavDrawer();
		Utils.refreshCartItemCount(this);
		if (!mRateDialogOffered) {
			mRateDialogOffered = true;
			RateMeldalinApp.showRateDialogIfNeeded(this);
		}
	}

	public void setActivityTitle(String title) {
		mActivityTitle = title;
		Utils.setCustomTitle(getSupportActionBar(), this, title);
	}

	public void setActivityCategory(int category) {
		((MeldalinApplication) getApplication()).setSelectedNavDrawerItem(category);
		refreshNavDrawer();
	}

	public void setActivityCategoryAs_Events() {
		setActivityCategory(Constants.NavDrawer_GroupType.SALE_EVENTS);
	}

	public void setActivityCategoryAs_Categories() {
		setActivityCategory(Constants.NavDrawer_GroupType.SHOP_BY_CATEGORY);
	}

	public void setActivityCategoryAs_Brands() {
		setActivityCategory(Constants.NavDrawer_GroupType.SHOP_BY_BRANDS);
	}

	/**
	 * Menu the action bar shows; 0 shows none.
	 */
	public void setMenuLayoutId(int menuLayoutId) {
		mMenuLayoutId = menuLayoutId;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mMenuLayoutId == 0) {
			return super.onCreateOptionsMenu(menu);
		}
		getMenuInflater().inflate(mMenuLayoutId, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search);
		if (searchItem != null) {
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			if (searchView != null) {
				SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
				searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, SearchActivity.class)));
			}
		}

		MenuItem shareItem = menu.findItem(R.id.action_share);
		if (shareItem != null) {
			mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
			if (mShareActionProvider != null) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getSubjectForShare());
				shareIntent.putExtra(Intent.EXTRA_TEXT, getTextForShare());
				mShareActionProvider.setShareIntent(shareIntent);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected ShareActionProvider getShareActionProvider() {
		return mShareActionProvider;
	}

	protected String getSubjectForShare() {
		return null;
	}

	protected String getTextForShare() {
		return null;
	}

	public static boolean isRefreshCartItemCount() {
		return mRefreshCartItemCount;
	}

	public static void setRefreshCartItemCount(boolean refresh) {
		mRefreshCartItemCount = refresh;
	}

	public static void setCartItemCount(int count) {
		mCartItemCount = count;
	}

	private void initNavDrawer() {
		mDrawerList = (ExpandableListView) mDrawerLayout.findViewById(R.id.elv_navdrawer);

		mDrawerGroups = Arrays.asList(getResources().getStringArray(R.array.wt_navdrawer_groups));
		mDrawerChildren = new HashMap<String, List<String>>();
		mDrawerChildren.put(mDrawerGroups.get(Constants.NavDrawer_GroupType.MY_ACCOUNT),
				Arrays.asList(getResources().getStringArray(R.array.wt_navdrawer_myaccount)));
		mDrawerChildren.put(mDrawerGroups.get(Constants.NavDrawer_GroupType.FASHIONARA),
				Arrays.asList(getResources().getStringArray(R.array.wt_navdrawer_shop)));
		mDrawerChildren.put(mDrawerGroups.get(Constants.NavDrawer_GroupType.CONTACT_US),
				Arrays.asList(getResources().getStringArray(R.array.wt_navdrawer_contact)));

		mDrawerAdapter = new Navdrawer_ExpandableListAdapter(this, mDrawerGroups, mDrawerChildren);
		mDrawerList.setAdapter(mDrawerAdapter);

		mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return onNavDrawerGroupClick(groupPosition);
			}
		});
		mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				onNavDrawerChildClick(groupPosition, childPosition);
				return true;
			}
		});

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.wt_navdrawer_open, R.string.wt_navdrawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		// a title set before setContentView stays; screens that set none show their label the same way
		Utils.setCustomTitle(actionBar, this, mActivityTitle);
	}

	private void refreshNavDrawer() {
		if (mDrawerAdapter != null) {
			mDrawerAdapter.notifyDataSetChanged();
		}
	}

	private void closeNavDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	/**
	 * @return true when the click is handled here; false lets the group expand or collapse
	 */
	private boolean onNavDrawerGroupClick(int groupPosition) {
		switch (groupPosition) {
		case Constants.NavDrawer_GroupType.LOGIN_STATE:
			if (Utils.isLoggedIn(this)) {
				startActivity(new Intent(this, MyProfileActivity.class));
			} else {
				openLogin();
			}
			break;
		case Constants.NavDrawer_GroupType.SALE_EVENTS:
			startActivity(new Intent(this, EventsActivity.class));
			break;
		case Constants.NavDrawer_GroupType.SHOP_BY_CATEGORY:
			startActivity(new Intent(this, AllCategoriesActivity.class));
			break;
		case Constants.NavDrawer_GroupType.SHOP_BY_BRANDS:
			// BrandsActivity does not set its drawer row itself, unlike the other two
			setActivityCategoryAs_Brands();
			startActivity(new Intent(this, BrandsActivity.class));
			break;
		case Constants.NavDrawer_GroupType.PARTITION:
			return true;
		default:
			return false;
		}
		closeNavDrawer();
		return true;
	}

	private void onNavDrawerChildClick(int groupPosition, int childPosition) {
		String childTitle = mDrawerChildren.get(mDrawerGroups.get(groupPosition)).get(childPosition);
		switch (groupPosition) {
		case Constants.NavDrawer_GroupType.MY_ACCOUNT:
			if (!Utils.isLoggedIn(this)) {
				openLogin();
			} else {
				onMyAccountClick(childPosition);
			}
			break;
		case Constants.NavDrawer_GroupType.FASHIONARA:
			showShopPage(childPosition, childTitle);
			break;
		case Constants.NavDrawer_GroupType.CONTACT_US:
			if (childPosition == Constants.NavDrawer_Group_Contactus.EMAIL) {
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getResources().getString(R.string.wt_contact_email))));
			} else if (childPosition == Constants.NavDrawer_Group_Contactus.CALLUS) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.wt_contact_phone))));
			}
			break;
		default:
			break;
		}
		closeNavDrawer();
	}

	private void onMyAccountClick(int childPosition) {
		Intent intent = null;
		switch (childPosition) {
		case Constants.NavDrawer_Group_MyAccount.ME:
		case Constants.NavDrawer_Group_MyAccount.MY_FOINTS:
			// the profile screen holds the foints view
			intent = new Intent(this, MyProfileActivity.class);
			break;
		case Constants.NavDrawer_Group_MyAccount.MY_CREDIT:
			intent = new Intent(this, MyCreditActivity.class);
			break;
		case Constants.NavDrawer_Group_MyAccount.FAVOURITES:
			intent = new Intent(this, MyProfileActivity.class);
			intent.putExtra("open_favorite", true);
			break;
		case Constants.NavDrawer_Group_MyAccount.MY_ORDER:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("activity_title", getResources().getString(R.string.activity_orderhistory_title));
			intent.putExtra("url", URL_ORDER_HISTORY);
			break;
		case Constants.NavDrawer_Group_MyAccount.MY_ADDRESS:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("activity_title", getResources().getString(R.string.activity_address_book_title));
			intent.putExtra("url", URL_ADDRESS_BOOK);
			break;
		case Constants.NavDrawer_Group_MyAccount.SIGNOUT:
			signOut();
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void openLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// LoginActivity finishes after sign-in, back to this screen
		intent.putExtra(Constants.EXTRA_FINISH_ON_COMPLETE, true);
		startActivity(intent);
	}

	private void signOut() {
		UserData userData = ((MeldalinApplication) getApplication()).getUserData();
		final int loginType = userData != null ? userData.getLoginType() : Constants.LoggedIn_With.NONE;
		String url;
		switch (loginType) {
		case Constants.LoggedIn_With.FB:
			url = Constants.Server_Urls.LOGOUT_FB;
			break;
		case Constants.LoggedIn_With.GOOGLE:
			url = Constants.Server_Urls.LOGOUT_GOOGLE;
			break;
		default:
			url = Constants.Server_Urls.LOGOUT_MELDALIN;
			break;
		}

		LoadingListener listener = new LoadingListener() {
			@Override
			public void onLoadingComplete(Object obj) {
				forgetUser(loginType);
			}

			@Override
			public void onLoadingComplete() {
			}

			@Override
			public void onError(Object error) {
				int errCode = error == null ? 0 : (Integer) error;
				// 2: no network, the shop session stays open; offer a retry
				if (errCode == Constants.TaskErrorCodes.NETWORK_ERROR) {
					Utils.showNoNetworkMsg(BaseActivity.this, new ButtonClickListener() {
						@Override
						public void onBtnClick(int buttonId) {
							if (buttonId == R.id.dialogbtn_ok) {
								signOut();
							}
						}
					});
				} else {
					FLog.e(TAG, "logout request failed :: " + errCode);
					forgetUser(loginType);
				}
			}
		};
		LoadDataAsync<Object> task = new LoadDataAsync<Object>(this, listener, Object.class, url, true,
				getResources().getString(R.string.wt_signing_out), false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	private void forgetUser(int loginType) {
		((MeldalinApplication) getApplication()).setUserData(null);
		new UserData(this).setLoginType(Constants.LoggedIn_With.NONE);
		Utils.setMeldalinSharedPref(this, Constants.MELDALIN_EMAIL, null);
		Utils.setMeldalinSharedPref(this, Constants.MELDALIN_PSSWD, null);

		if (loginType == Constants.LoggedIn_With.FB) {
			Session session = Session.getActiveSession();
			if (session != null) {
				session.closeAndClearTokenInformation();
			}
		} else if (loginType == Constants.LoggedIn_With.GOOGLE) {
			new Login_Google(this, null, Login_Google.GOOGLE_LOGIN).signOutFromGplus();
		}
		refreshNavDrawer();
	}

	private void showShopPage(final int childPosition, final String title) {
		if (mFooterData != null) {
			openShopPage(childPosition, title);
			return;
		}

		LoadingListener listener = new LoadingListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onLoadingComplete(Object obj) {
				if (obj != null) {
					mFooterData = (Map<String, Object>) obj;
					openShopPage(childPosition, title);
				} else {
					onError(null);
				}
			}

			@Override
			public void onLoadingComplete() {
			}

			@Override
			public void onError(Object error) {
				int errCode = error == null ? 0 : (Integer) error;
				ButtonClickListener retry = new ButtonClickListener() {
					@Override
					public void onBtnClick(int buttonId) {
						if (buttonId == R.id.dialogbtn_ok) {
							showShopPage(childPosition, title);
						}
					}
				};
				// 2 means no network
				if (errCode == Constants.TaskErrorCodes.NETWORK_ERROR) {
					Utils.showNoNetworkMsg(BaseActivity.this, retry);
				} else {
					Utils.showDataFetchErrorMsg(BaseActivity.this, retry);
				}
			}
		};
		LoadDataAsync_MapObj task = new LoadDataAsync_MapObj(this, listener, Constants.Server_Urls.ABOUT_MELDALIN_CONTENT, true, null, false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	private void openShopPage(int childPosition, String title) {
		Object content = mFooterData.get(FOOTER_KEYS[childPosition]);
		Intent intent = new Intent(this, ShowTxtContentActivity.class);
		intent.putExtra("activity_title", title);
		intent.putExtra("text_content", content == null ? "" : content.toString());
		intent.putExtra("is_html", true);
		startActivity(intent);
	}
}
