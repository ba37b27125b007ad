/*
 * Keeps process-wide state for the app in one Application object: configuration, user data,
 * session and wishlist IDs, cached catalog lists and the selected navigation-drawer item, all read
 * and replaced through plain getters and setters. User data, the product-view counter and the GCM
 * ID are static, so they can be reached without an instance. onCreate clears the user data,
 * selects the sale-events drawer entry and may hook Localytics into the activity lifecycle.
 * Storing the categories map immediately rebuilds the derived category-to-sub-category map, and
 * analytics trackers are created once per name and then cached.
 */
package com.meldalin.main;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.meldalin.data.AllBrandsDataObject;
import com.meldalin.data.AllEventsNameDataObject;
import com.meldalin.data.AppConfigData;
import com.meldalin.data.EventsDataObject;
import com.meldalin.data.ProductData;
import com.meldalin.data.UserData;
import com.meldalin.utils.Constants;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.internal.LinkedTreeMap;
import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeldalinApplication extends Application {

    private AppConfigData mAppConfigData;

    /**
     * Static, so every caller in the process shares it; onCreate sets it to null.
     */
    private static UserData mUserData;

    private static int mProductViewedBeforeAddingtoCart = 0;

    private static String GCM_ID = null;

    /**
     * Cache of trackers keyed by name, filled lazily by getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    private int mSelectedNavDrawerItem = 0;

    private ArrayList<AllEventsNameDataObject> mAllEventsNameList = null;
    private Map<String, Object> mCategoriesDataMap;
    private Map<String, List<AllBrandsDataObject>> mBrandsListItem = null;
    private ArrayList<ProductData> mLoadedProducts = null;
    private ArrayList<EventsDataObject> mEventsList = null;
    private String mPHPSessionId = null;
    private String mWishListId = null;

    private Map<String, ArrayList<String>> mProductCategories = null;

    public static String getGCM_ID() {
        return GCM_ID;
    }

    public static void setGCM_ID(String gCM_ID) {
        GCM_ID = gCM_ID;
    }

    public static int getProductViewedCount_BeforeAddingTocart() {
        return mProductViewedBeforeAddingtoCart;
    }

    /**
     * Passing true sets the counter to zero instead of incrementing it; for example, three calls
     * with false followed by one with true leave it at 0.
     */
    public static void incrementProductViewedCount_BeforeAddingTocart(boolean reset) {
        if (reset) mProductViewedBeforeAddingtoCart = 0;
        else mProductViewedBeforeAddingtoCart++;
    }


    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     * Only APP_TRACKER gets an actual tracker instance.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Synchronized so that two threads asking for the same name at the same time create at most
     * one tracker. The first call for each name stores whatever it built, null included, so
     * containsKey is true afterwards and a name without a tracker keeps returning null without
     * reaching GoogleAnalytics again.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker("UA-00000000-0");
            }

            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    public int getSelectedNavDrawerItem() {
        return mSelectedNavDrawerItem;
    }

    public void setSelectedNavDrawerItem(int selectedNavDrawerItem) {
        this.mSelectedNavDrawerItem = selectedNavDrawerItem;
    }

    public Map<String, List<AllBrandsDataObject>> getBrandsListItem() {
        return mBrandsListItem;
    }

    public void setBrandsListItem(Map<String, List<AllBrandsDataObject>> brandsListItem) {
        this.mBrandsListItem = brandsListItem;
    }

    public String getPHPSessionId() {
        return mPHPSessionId;
    }

    public void setPHPSessionId(String PHPSessionId) {
        this.mPHPSessionId = PHPSessionId;
    }

    public String getWishListId() {
        return mWishListId;
    }

    public void setWishListId(String wishListId) {
        this.mWishListId = wishListId;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Each new process starts with the sale-events drawer entry selected and with no user
        // data.
        setSelectedNavDrawerItem(Constants.NavDrawer_GroupType.SALE_EVENTS);
        mUserData = null;

        // Activity lifecycle callbacks need API 14 (Ice Cream Sandwich), so the Localytics session
        // hooks and push enabling are skipped on older devices or when the Localytics flag is off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Constants.LOCALYTICS_ENABLED) {
            registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(this));
            Localytics.setPushDisabled(false);
        }
    }

    private void initAppFlyer() {
        AppsFlyerLib.setAppsFlyerKey(getResources().getString(R.string.app_flyer_dev_key));
        AppsFlyerLib.setCurrencyCode("INR");
        AppsFlyerLib.setUseHTTPFalback(true);
    }

    public UserData getUserData() {
        return mUserData;
    }

    public void setUserData(UserData userData) {
        mUserData = userData;
    }

    public AppConfigData getAppConfig() {
        return mAppConfigData;
    }

    public void setAppConfig(AppConfigData config) {
        this.mAppConfigData = config;
    }

    public ArrayList<AllEventsNameDataObject> getAllEventsNameList() {
        return mAllEventsNameList;
    }

    public void setAllEventsNameList(ArrayList<AllEventsNameDataObject> mAllEventsNameList) {
        this.mAllEventsNameList = mAllEventsNameList;
    }

    public Map<String, Object> getCategoriesDataMap() {
        return mCategoriesDataMap;
    }

    public void setCategoriesDataMap(Map<String, Object> categoriesDataMap) {
        this.mCategoriesDataMap = categoriesDataMap;
        // Each new map rebuilds the product-category map at once; a null map skips the rebuild and
        // leaves the previous product-category map in place.
        setProductCategoriesData();

    }

    public ArrayList<ProductData> getLoadedProductList() {
        return mLoadedProducts;
    }

    public void setLoadedProductList(ArrayList<ProductData> productList) {
        this.mLoadedProducts = productList;
    }

    public ArrayList<EventsDataObject> getEventsList() {
        return mEventsList;
    }

    public void setEventsList(ArrayList<EventsDataObject> eventsList) {
        this.mEventsList = eventsList;
    }

    public Map<String, ArrayList<String>> getProductCategories() {
        return mProductCategories;
    }

    /**
     * Replaces the derived map directly, without touching the raw categories map.
     */
    public void setProductCategoriesData(Map<String, ArrayList<String>> data) {
        mProductCategories = data;
    }

    // Builds the category -> lowercase sub-category list map from the "*_category_links" entries.
    private void setProductCategoriesData() {
        if (mCategoriesDataMap != null) {
            Map<String, ArrayList<String>> data = new HashMap<String, ArrayList<String>>();
            for (Map.Entry<String, Object> entry : mCategoriesDataMap.entrySet()) {
                String key = entry.getKey().toString();
                // Only keys containing "_category_links" count, and the category is the text
                // before the first underscore, so "women_category_links" gives "women". A key that
                // starts with an underscore yields an empty string, which the isEmpty check drops.
                if (key.contains("_category_links")) {
                    key = key.split("_")[0];
                    if (!TextUtils.isEmpty(key)) {
                        Object linksValue = entry.getValue();
                        ArrayList<String> subCategories = new ArrayList<String>();
                        // A list contributes its elements as sub-category names and a Gson
                        // LinkedTreeMap contributes its keys; each name must be a String or the
                        // cast throws ClassCastException.
                        if (linksValue != null && linksValue instanceof ArrayList) {
                            // Empty link collections and the categories other, blog, lookbook,
                            // brand and flea are skipped; these checks compare the prefix before
                            // it is lowercased, so they match only the exact lowercase spellings.
                            if (!((ArrayList) linksValue).isEmpty() && !key.equals("other")
                                    && !key.equals("blog") && !key.equals("lookbook")
                                    && !key.equals("brand") && !key.equals("flea")) {
                                Object subCategoryNames[] = ((ArrayList) linksValue).toArray();
                                for (int i = 0; i < subCategoryNames.length; i++) {
                                    String catVal = (String) subCategoryNames[i];
                                    // Names are trimmed and lowercased, so " Tops" becomes "tops".
                                    subCategories.add(catVal.trim().toLowerCase());
                                }
                            }
                        } else if (linksValue != null && linksValue instanceof LinkedTreeMap) {
                            if (!((LinkedTreeMap) linksValue).isEmpty() && !key.equals("other")
                                    && !key.equals("blog") && !key.equals("lookbook")
                                    && !key.equals("brand") && !key.equals("flea")) {
                                Object subCategoryNames[] = ((LinkedTreeMap) linksValue).keySet().toArray();
                                for (int i = 0; i < subCategoryNames.length; i++) {
                                    String catVal = (String) subCategoryNames[i];
                                    subCategories.add(catVal.trim().toLowerCase());
                                }
                            }

                        }

                        // Categories left without sub-categories are not stored. The key is
                        // lowercased here, so "Women" and "women" land on the same entry and the
                        // one met later in iteration wins.
                        if (subCategories != null && !subCategories.isEmpty()) {
                            data.put(key.toLowerCase(), subCategories);
                        }
                    }
                }
            }
            // The rebuilt map replaces the old one as a whole, so categories missing from the new
            // data disappear.
            setProductCategoriesData(data);
        }
    }

}
