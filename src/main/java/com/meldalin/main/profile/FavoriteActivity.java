/*
 * Builds one tab per wish-list entry that has a product id, taking the list from the serialized
 * "wishlist_data" extra that MyProfileActivity supplies. Each tab is a Fragment_Favorite that
 * receives its entry's list id under "wishlistid", and the entry's list name is the tab title.
 */
package com.meldalin.main.profile;

import android.os.Bundle;
import android.text.TextUtils;

import com.meldalin.data.WishListDataObject;
import com.meldalin.main.BaseActivity_WithTabs;
import com.meldalin.main.R;
import com.meldalin.utils.Constants;
import com.meldalin.utils.Utils;

import java.util.ArrayList;

/**
 * activity to show all the favorites item added to each wishList entry
 *
 */
public class FavoriteActivity extends BaseActivity_WithTabs {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(savedInstanceState);
	}
	
	private void init(Bundle savedInstanceState){
		setMenuLayoutId(0);
		setActivityTitle(getResources().getString(R.string.activity_favorites_title));
		Utils.localyticsTagScreen(getResources().getString(R.string.activity_favorites_title));
	}
	
	private TabInfo getTabInfoObject(String tabTag, String tabName,
			Bundle bundle) {
		return new TabInfo(tabTag, tabName, Fragment_Favorite.class, Fragment_Favorite.class.getName()
				, bundle);
	}

	@Override
	public ArrayList<TabInfo> createTabsList() {
		ArrayList <TabInfo> tabList = new ArrayList<TabInfo>();
		// If the extra is missing the cast yields null and an empty tab list is returned.
		ArrayList<WishListDataObject> myWishList = (ArrayList<WishListDataObject>) getIntent().getSerializableExtra("wishlist_data");
		if(myWishList != null){
			// The counter advances only for kept entries, so tags stay contiguous: entries [with
			// product, without, with] give tags tab0 and tab1.
			int tabCount = 0;
			for(WishListDataObject obj : myWishList){
				if(!TextUtils.isEmpty(obj.getProduct_id())){
					Bundle bundle = new Bundle();
					bundle.putString("wishlistid", obj.getList_id());
					tabList.add(getTabInfoObject("tab"+tabCount, obj.getList_name(), bundle));
					tabCount++;
				}
			}
		}
		return tabList;
	}
	@Override
	protected void onResume() {
		super.onResume();
		setActivityCategory(Constants.NavDrawer_GroupType.MY_ACCOUNT);
	}
}
