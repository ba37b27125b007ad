/*
 * Shows the logged-in user's picture, name and e-mail from the user data the application holds,
 * then fetches credit and Foints values through LoadDataAsync when the app config flags allow.
 * Clicks lead to the credit screen, the address book and order history web pages, the Foints
 * screen, or favorites. Favorites first loads the wish list through WishListUtils and opens
 * FavoriteActivity only when some entry has a product id; otherwise an error dialog is shown.
 * mFoints is shared by the server callbacks, the action-bar view built in onCreateOptionsMenu and
 * the result returned by FointsActivity.
 */
package com.meldalin.main.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.meldalin.data.AppConfigData;
import com.meldalin.data.MyProfileData;
import com.meldalin.data.UserData;
import com.meldalin.data.WishListData;
import com.meldalin.data.WishListDataObject;
import com.meldalin.main.BaseActivity;
import com.meldalin.main.ButtonClickListener;
import com.meldalin.main.ErrorDialog;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.R;
import com.meldalin.main.WebViewActivity;
import com.meldalin.main.events.EventsActivity;
import com.meldalin.tasks.LoadDataAsync;
import com.meldalin.utils.CircleTransform;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;
import com.meldalin.utils.WishListUtils;
import com.meldalin.views.MeldalinButton;
import com.meldalin.views.MeldalinTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Activity to show MyProfile information & links to MyCreditPoints,Addressbook,
 * Favorites and Orders
 */
public class MyProfileActivity extends BaseActivity implements OnClickListener {

	/**
	 * mTv_action_foints stays null until onCreateOptionsMenu runs, so code that writes to it must
	 * either check for null or run after the menu exists.
	 */
	private MeldalinTextView mTv_MyCredit, mTv_action_foints;
	private AppConfigData mAppConfigData;
	/**
	 * Foints count kept as text; null until it is known from user data, the server or the
	 * FointsActivity result.
	 */
	private String mFoints = null;
	private UserData mUserData;
	private static final String TAG = MyProfileActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// finish() only schedules the close, so super.onResume still runs afterwards as the
		// lifecycle requires.
		if (!Utils.isLoggedIn(this)) {
			// if user somehow comes to this activity at logged out state .. finish
			// this activity
			finish();
		}
		super.onResume();
		setActivityCategory(Constants.NavDrawer_GroupType.MY_ACCOUNT);
		
	}

	private void init(Bundle savedInstanceState) {
		setMenuLayoutId(R.menu.meldalin_menu_myprofile);
		setActivityTitle(getResources()
				.getString(R.string.activity_myprofile_title));
		setActivityCategory(Constants.NavDrawer_GroupType.MY_ACCOUNT);
		setContentView(R.layout.activity_myprofile);

		mTv_MyCredit = (MeldalinTextView) findViewById(R.id.tv_myprofile_mycredit);

		((MeldalinButton) findViewById(R.id.btn_profile_fav)).setOnClickListener(this);
		((MeldalinButton) findViewById(R.id.btn_profile_orders)).setOnClickListener(this);

		MeldalinTextView tvMyCreditLink = (MeldalinTextView) findViewById(R.id.tv_myprofile_mycredit_link);
		tvMyCreditLink.setText(Html.fromHtml(getResources().getString(R.string.link_myprofile_mycredit)));
		tvMyCreditLink.setOnClickListener(this);

		MeldalinTextView tvAddressBook = (MeldalinTextView) findViewById(R.id.tv_myprofile_addressbook);
		tvAddressBook.setText(Html.fromHtml(getResources().getString(R.string.link_myprofile_addressbook)));
		tvAddressBook.setOnClickListener(this);

		// A fresh AppConfigData stands in when the application has none, so the isShowCredits and
		// isShowFoints calls in setUserInfo have an object to read.
		mAppConfigData = ((MeldalinApplication) getApplication()).getAppConfig();
		if (mAppConfigData == null )
		{
			/* if we are here before appconfig data !!! .. just for safe */
			mAppConfigData = new AppConfigData(this);
		}
		// Must follow the mAppConfigData assignment, because setUserInfo reads its flags.
		setUserInfo();
		
		// With "open_favorite" set, the wish list loads at once, exactly as if the favorites
		// button had been pressed.
		boolean toOpenFav = getIntent().getBooleanExtra("open_favorite", false);
		if(toOpenFav){
			loadWishListData();
		}
		Utils.localyticsTagScreen("MyProfile");
	}

	private void setUserInfo() {
		mUserData = ((MeldalinApplication) getApplication()).getUserData();

		if (mUserData != null) {
			String photoUrl = mUserData.getPhoto();
			// A null name or e-mail is shown as a single space.
			String name = (mUserData.getName() == null) ? " " : mUserData.getName();
			String email = (mUserData.getEmailId() == null) ? " " : mUserData.getEmailId();
			ImageView iv = (ImageView) findViewById(R.id.iv_myprofile_img);
			
			int image = R.drawable.profile_pic_male;
			// The male picture is the default; the female one is used only when gender equals
			// "female", ignoring case.
			if((mUserData.getGender() != null) && (mUserData.getGender().equalsIgnoreCase("female")))
				image = R.drawable.profile_pic_female;
			
			int imageWidth = (int) getResources().getDimension(R.dimen.size_myprofile_iv_profile_image);
			
			// The bundled picture is drawn first; when a photo URL exists, a second request into
			// the same ImageView replaces it, and both are resized to a square and cropped to a
			// circle.
			Picasso.with(this).load(image).noFade().resize(imageWidth, imageWidth).transform(new CircleTransform()).into(iv);
			if(!TextUtils.isEmpty(photoUrl)) 
				Picasso.with(this).load(photoUrl).noFade().resize(imageWidth, imageWidth).transform(new CircleTransform()).into(iv);
			
			((MeldalinTextView) findViewById(R.id.tv_myaccount_name)).setText(name);
			((MeldalinTextView) findViewById(R.id.tv_myaccount_email)).setText(email);
		}
		
		// When credits are disabled, the whole credit layout is hidden and no request is made.
		if (mAppConfigData.isShowCredits())
			loadData(ProfileDataTypes.CREDIT);
		else
		{
			findViewById(R.id.ll_CreditPoints).setVisibility(View.GONE);
		}
		
		if(mAppConfigData.isShowFoints())
		{
			UserData userdata = ((MeldalinApplication)getApplication()).getUserData();
			// Cached Foints of zero or more are used as they are and the early return skips the
			// server call; missing user data or a negative count falls through to
			// loadData(FOINTS).
			if(userdata!=null && userdata.getFoints()>=0)
			{
				mFoints = String.valueOf(userdata.getFoints());
				if(!TextUtils.isEmpty(mFoints))
				{
					return;	
				}
			}

			/* if user foints are not available in user data then load them from server */
			loadData(ProfileDataTypes.FOINTS);
		}
	}

	/* show foints view in the actionbar */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The view is inflated anew each time the menu is created; if mFoints is still unknown,
		// handleData or onActivityResult fills in the text later.
		mTv_action_foints = (MeldalinTextView) getLayoutInflater().inflate(R.layout.textview_actionbar_foints, null);
		mTv_action_foints.setOnClickListener(this);
		if (mFoints != null)
		{
			mTv_action_foints.setText(mFoints + " Foints");
		}
		// Menu item id 0 always shows this custom view in the action bar.
		menu.add(Menu.NONE, 0, 0, "Foints").setActionView(mTv_action_foints).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_myprofile_mycredit_link:
			Intent intent = new Intent(this, MyCreditActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_myprofile_addressbook:
			Intent addrBookIntent = new Intent(this, WebViewActivity.class);
			addrBookIntent.putExtra("activity_title", getResources().getString(R.string.activity_address_book_title));
			addrBookIntent.putExtra("url", "https://www.shop.example/customer/address/");
			startActivity(addrBookIntent);
			break;

		case R.id.btn_profile_fav:
			loadWishListData();
			break;

		case R.id.btn_profile_orders:
			Intent orderintent = new Intent(this, WebViewActivity.class);
			orderintent.putExtra("activity_title", getResources().getString(R.string.activity_orderhistory_title));
			orderintent.putExtra("url", "https://www.shop.example/sales/order/history/");
			startActivity(orderintent);
			break;

		case R.id.tv_actionbarfoints:
			Intent fointsintent = new Intent(this, FointsActivity.class);
			// A null or empty mFoints becomes "0" before parsing, so parseInt gets a number: null
			// leads to "0" and then 0 under "extra_foints".
			if(TextUtils.isEmpty(mFoints))
				mFoints = "0";
			int foints = Integer.parseInt(mFoints);
			fointsintent.putExtra("extra_foints", foints);
			// Request code 0 is the one onActivityResult checks for.
			startActivityForResult(fointsintent, 0 );

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FLog.d(TAG , "onActivityResult :: requestCode : "+requestCode+ " resultcode : "+resultCode);
		// Only a successful result for request 0 is applied; a missing "foints_remaining" counts
		// as 0. For example, 40 makes mFoints "40" and the label "40 Foints", and then the credit
		// value is fetched again.
		if(requestCode == 0 && resultCode == Activity.RESULT_OK)
		{
			int fointsRemaining = data.getIntExtra("foints_remaining", 0);
			mFoints = String.valueOf(fointsRemaining);
			FLog.d(TAG, "foints changed to :: "+mFoints);
			mTv_action_foints.setText(mFoints + " Foints");
			loadData(ProfileDataTypes.CREDIT);
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Every launch from this class, including those from onClick and the wish-list handler,
		// gets the slide-in and shrink animation.
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.shrink);
	}

	/**
	 * The type picks the endpoint: FOINTS or CREDIT. Any other value is logged and no request is
	 * sent.
	 */
	private void loadData(final int type) {

		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				// The loaded object is passed to handleData together with the type this request
				// was made for.
				handleData((MyProfileData) obj,type);
			}

			@Override
			public void onError(Object error) {

			}

			@Override
			public void onLoadingComplete() {
				
			}
		};
		
		//read url based on the data type
		String url = null;
		if(type == ProfileDataTypes.FOINTS)
			url = "https://www.shop.example/register/index/availablePoint/";
		else if(type == ProfileDataTypes.CREDIT)
			url = "https://www.shop.example/register/index/availableCredit/";
		else{
			FLog.e(TAG,"invalid Profile data type :: val : "+type);
			return;
		}

		LoadDataAsync<MyProfileData> asynTask = new LoadDataAsync<MyProfileData>(this, listener, MyProfileData.class, url, false, null, false);

		// From Honeycomb onward, execute() runs tasks one after another, so the thread pool lets
		// the credit and Foints requests run side by side.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asynTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asynTask.execute();
		}
	}

	/**
	 * For FOINTS the number updates mFoints and the action bar; any other type updates the credit
	 * text, rendered as HTML. A null number shows "0" for Foints, or the currency string plus " 0"
	 * for credit.
	 */
	private void handleData(MyProfileData dataObj,int type) {
		//get foints and credit points data from my profile data
		if (dataObj != null) {
			if (type == ProfileDataTypes.FOINTS)
			{
				mFoints = (dataObj.getNumber() != null) ? dataObj.getNumber() : "0";
				// the answer can come before the menu exists; onCreateOptionsMenu then shows mFoints
				if (mTv_action_foints != null)
					mTv_action_foints.setText(mFoints + " Foints");
			}
			
			else
				mTv_MyCredit.setText(dataObj.getNumber() != null ? Html.fromHtml(dataObj.getNumber()) : 
					getResources().getString(R.string.rs) + " 0");

		} else
			FLog.e("MyProfileData data is null for type :: "+type);
	}

	/* Method to load wishlist data from server on clicking on wishlist */
	private void loadWishListData() {
		LoadingListener listener = new LoadingListener() {
			@Override
			public void onLoadingComplete(Object obj) {
				handleData((WishListData) obj);
			}

			@Override
			public void onError(Object error) {
				// A null error counts as 0; a non-null one is cast to Integer. The network error
				// code leads to the retry dialog, and any other code to the server error dialog.
				int err = 0;
				if (error != null)
					err = (Integer) error;

				// error code 2 means no network
				if (err == Constants.TaskErrorCodes.NETWORK_ERROR)
					handleNoNetworkCase_OnFav();
				else
					showServerError();
			}

			@Override
			public void onLoadingComplete() {
				
			}
		};

		WishListUtils wishListUtils = new WishListUtils(this);
		wishListUtils.loadWishListData(listener, true, null, true);
	}

	/* start the favorite activity with loaded wishlist data */
	private void handleData(WishListData dataObj) {
		if (dataObj != null) {
			// The cast to ArrayList lets the list go into the Intent as a Serializable extra.
			ArrayList<WishListDataObject> data = (ArrayList<WishListDataObject>) dataObj.getWishList();
			// FavoriteActivity is opened only when at least one entry has a product id, which is
			// the same filter its createTabsList applies, so it never gets a list with no tabs.
			if (data != null && !data.isEmpty() && productAvailableinWishList(data)) {
				Intent fav = new Intent(MyProfileActivity.this, FavoriteActivity.class);
				fav.putExtra("wishlist_data", data);
				startActivity(fav);
			} else {
				FLog.e(TAG, "WishList is null or empty");
				showNoWishListError();
			}
		} else {
			FLog.e(TAG, "WishListData data is null");
			showServerError();
		}
	}

	//check if user has atleast a single favorite added otherwise user get "No favorites" added info
	private boolean productAvailableinWishList(ArrayList<WishListDataObject> wishListObj) {
		// Returns true at the first entry with a non-empty product id, and false for an empty
		// list.
		boolean productAvailable = false;
		for (WishListDataObject obj : wishListObj) {
			if (!TextUtils.isEmpty(obj.getProduct_id())) {
				productAvailable = true;
				break;
			}
		}
		return productAvailable;
	}

	/* Method to be called incase user press fav with no network */
	private void handleNoNetworkCase_OnFav() {
		ButtonClickListener buttonListener = new ButtonClickListener() {
			@Override
			public void onBtnClick(int id) {
				// Retry restarts the whole wish-list load, so a second network failure shows this
				// dialog again.
				if (id == R.id.dialogbtn_ok) {
					// On button click Retry ... try to again fetch main data
					// from server..
					loadWishListData();
				}
			}
		};
		Utils.showNoNetworkMsg(this, buttonListener);
	}

	//Show erroe msg if user has no favorites
	private void showNoWishListError() {
		// The dialog is skipped once the activity is finishing, so it never opens over a closing
		// screen.
		if (!isFinishing()) {
			ErrorDialog dlg = new ErrorDialog(
					this,
					getResources().getString(
							R.string.err_dialog_header_nowishlist),
					getResources().getString(
							R.string.err_dialog_msg_nowishlist), null);
			dlg.show();
		}
	}

	//show server error msg if failure or server issues
	private void showServerError() {
		if (!isFinishing()) {
			ErrorDialog dlg = new ErrorDialog(
					this,
					getResources().getString(
							R.string.server_error_failure_header),
					getResources().getString(
							R.string.server_error_failure_msg), null);
			dlg.show();
		}
	}

	@Override
	public void onBackPressed() {
		// for case if this activity started from Events ...
		// move onBackPress to that Events Activity.
		
		int fromWhichActivity = getIntent().getIntExtra("from_which_activity", 0);
		// When the screen was opened from a notification, EventsActivity is started before the
		// default back handling finishes this activity, so the user lands there.
		if (fromWhichActivity == Constants.ProductViewed.FROM_NOTIFICATION) {
			startActivity(new Intent(this, EventsActivity.class));
		}

		super.onBackPressed();
	}

	/* static list of various data types used in Profile API */
	public final class ProfileDataTypes {
		public static final int FOINTS = 0;
		public static final int CREDIT = 1;
	}
}
