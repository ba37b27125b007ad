/*
 * Holds the app's shared constant values: keys for stored login details and Intent extras,
 * activity request codes, integer codes for filters, login sources, text styles, task results,
 * drawer groups and product-view sources, the server URL strings, and analytics event and
 * attribute names. Nearly all members are compile-time constants grouped into nested classes, so
 * callers read them as Constants.Group.NAME and the values are inlined into the calling code. Two
 * members are computed when the class loads: LOCALYTICS_ENABLED from the device SDK level, and
 * Filter.Sort_Types as a list. Server_Urls builds most endpoints by joining MAIN with a path.
 * Several of them end in '=' or carry %name% markers, so callers finish them with a value.
 */
package com.meldalin.utils;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;

public class Constants
{
	/**
	 * Key names for stored login data, not the data itself. The email and password keys' text
	 * begins with 'flogin_' although the constants begin with MELDALIN_, so stored values are
	 * found only through these constants.
	 */
	public static final String MELDALIN_PREFS = "meldalin_prefs";
	public static final String MELDALIN_EMAIL = "flogin_prefs_email";
	public static final String MELDALIN_PSSWD = "flogin_prefs_psswd";
	public static final String LOCALYTICS_PREFS_LOGIN = "localytics_prefs_login";
	public static final String LOCALYTICS_PREFS_LOGIN_TYPE = "localytics_prefs_login_type";
	
	/**
	 * Intent extra keys. EXTRA_FILTER_TYPE_VAL_INDEX's text adds '_index' to the text of
	 * EXTRA_FILTER_TYPE_VAL_RETURN, so the two keys stay distinct.
	 */
	public static final String EXTRA_FILTER_TYPE = "filter_type";
	public static final String EXTRA_FILTER_TYPE_VAL = "filter_type_val";
	public static final String EXTRA_FILTER_TYPE_VAL_RETURN = "filter_type_val_return";
	public static final String EXTRA_FILTER_TYPE_VAL_INDEX = "filter_type_val_return_index";
	public static final String EXTRA_LOGIN_REQ_FROM_NAV_DRAWER = "login_req_from_nav_drawer";
	public static final String EXTRA_FROM_PRODUCTPAGE = "from_product_page";
	public static final String EXTRA_FINISH_ON_COMPLETE = "FinishOnComplete";
	/**
	 * A compile-time false, so a block guarded only by this flag is never run.
	 */
	public static final boolean APPFLYER_ENABLED = false;	
	/**
	 * Read once when Constants loads. It is true on API level 14 (ICE_CREAM_SANDWICH) and above
	 * and false below. Because it depends on the running device, it is not inlined into callers.
	 */
	public static final boolean LOCALYTICS_ENABLED =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? true : false;
	public static final String WISHLIST_NAME = "AndroidApp";
	/**
	 * Request codes 1 to 4 are distinct, so a result handler can tell which started activity
	 * returned. Filter.FILTERS_ACTIVITY uses 11, outside this range.
	 */
	public static final int ACTIVITY_SELECTSIZE = 1;
	public static final int ACTIVITY_LOGIN_TO_CART = 2;
	public static final int ACTIVITY_LOGIN_TO_FAV = 3;
	public static final int ACTIVITY_SIZECHART = 4;
	
	public static final String SESSION_ID = "session_id";	
	public static final String SESSION_ID_PREFS = "session_id_prefs";
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	//Intent extras
	public static final String INTENT_EXTRA_FROM_WHICH_ACTIVITY = "from_which_activity";
	/**
	 * Further Intent extra keys; each text is distinct, so extras put on one Intent under these
	 * keys do not overwrite each other.
	 */
	public static final String INTENT_EXTRA_ISBUYNOW = "isbuynow";
	public static final String INTENT_EXTRA_SELECTED_TABINDEX = "selected_tab_index";
	public static final String INTENT_EXTRA_SELECTSIZE = "selectsize_data";
	public static final String INTENT_EXTRA_LOGINSTATUS = "login_status";
	
	/**
	 * Filter.Type numbers the filter kinds with SORT as 0 and the others as 1 to 7, so a switch
	 * over a filter type must cover 0 as well.
	 */
	public static final class Filter
	{
		/**
		 * Type is an inner, non-static class, but its compile-time constants are still read as
		 * Constants.Filter.Type.NAME without any instance.
		 */
		public final class Type
		{
			public static final int CATEGORY = 1;
			public static final int SORT = 0;
			public static final int PRODUCT_TYPE = 2;
			public static final int SIZE = 3;
			public static final int BRAND = 4;
			public static final int DISCOUNT = 5;
			public static final int COLORS = 6;
			public static final int PRICE = 7;
		}
		/**
		 * Index 0 into Sort_Types, which is 'new_bestselling', the same sort that BRAND_ITEM_LIST
		 * requests.
		 */
		public static final int SORT_DEFAULT_VALUE = 0;
		public static final int FILTERS_ACTIVITY = 11;
		/**
		 * The final modifier fixes only the reference. The ArrayList itself can still change and
		 * is shared by every caller, so adding or removing an element shifts indexes such as
		 * SORT_DEFAULT_VALUE for all of them.
		 */
		public static final ArrayList<String> Sort_Types = new ArrayList<String>(Arrays.asList("new_bestselling", "enabled_at", "featured", "price", "discount_featured"));
	}
	
	/**
	 * Target screen codes from 0 to 4.
	 */
	public final class DeepLinkingActivity
	{
		public static final int HOME = 0;
		public static final int EVENTS = 1;
		public static final int PRODUCTS = 2;
		public static final int FAVORITES = 3;
		public static final int CART = 4;
	}
	
	/**
	 * Login source codes. SIGN_IN_LATER is -1, so a deferred sign-in is told apart from NONE (0).
	 */
	public final class LoggedIn_With
	{
		public static final int NONE = 0;
		public static final int FB = 1;
		public static final int GOOGLE = 2;
		public static final int MELDALIN = 3;
		public static final int SIGN_IN_LATER = -1;
	}
	
	/**
	 * Text style codes from 0 to 3.
	 */
	public final class TextStyle
	{
		public static final int REGULAR = 0;
		public static final int SEMI_BOLD = 1;
		public static final int BOLD = 2;
		public static final int LIGHT = 3;
	}
	
	/**
	 * Task outcome codes. SUCCESS is 5 and ERROR is 0, so a result of zero means a generic
	 * failure, not success.
	 */
	public final class TaskErrorCodes
	{
		public static final int ERROR = 0;
		public static final int SERVER_ERROR = 1;
		public static final int NETWORK_ERROR = 2;
		public static final int CANCELLED = 3;
		public static final int INVALID_CREDENTIALS = 4;
		public static final int SUCCESS = 5;
	}

	/**
	 * Drawer group type codes from 0 to 7.
	 */
	public final class NavDrawer_GroupType
	{
		public static final int LOGIN_STATE = 0;
		public static final int SALE_EVENTS = 1;
		public static final int SHOP_BY_CATEGORY = 2;
		public static final int SHOP_BY_BRANDS = 3;
		public static final int PARTITION = 4;
		public static final int MY_ACCOUNT = 5;
		public static final int FASHIONARA = 6;
		public static final int CONTACT_US = 7;
	}
	
	/**
	 * Item codes within the My Account group, 0 to 6. Each group's item codes restart at 0, so an
	 * item code has meaning only together with its group type.
	 */
	public final class NavDrawer_Group_MyAccount
	{
		public static final int ME = 0;
		public static final int MY_FOINTS = 1;
		public static final int MY_CREDIT = 2;
		public static final int FAVOURITES = 3;
		public static final int MY_ORDER = 4;
		public static final int MY_ADDRESS = 5;
		public static final int SIGNOUT = 6;
	}
	
	/**
	 * Item codes within this group, 0 to 4; they overlap the My Account codes.
	 */
	public final class NavDrawer_Group_Fashionara
	{
		public static final int ABOUT_MELDALIN = 0;
		public static final int PRIVACY_POLICY = 1;
		public static final int TERMS = 2;
		public static final int SHIPPING_POLICY = 3;
		public static final int RETURN_FAQs = 4;
	}
	
	/**
	 * Item codes within the contact group, 0 and 1.
	 */
	public final class NavDrawer_Group_Contactus
	{
		public static final int EMAIL = 0;
		public static final int CALLUS = 1;
	}
	
	/**
	 * MAIN carries the http scheme, and every absolute endpoint below is built from it or from
	 * MEDIA. MELDALIN is the bare host, ready to be joined with SECURE_HTTP or UNSECURE_HTTP.
	 */
	public final class Server_Urls
	{
		public static final String MAIN = "http://www.store.example";
		public static final String MELDALIN = "www.store.example";
		public static final String SECURE_HTTP = "https://";
		public static final String UNSECURE_HTTP = "http://";
		public static final String STATIC_MAIN = "http://static.store.example";
		public static final String STATIC_ASSETS = "http://staticassets.store.example/images/product/";
		public static final String MEDIA = "http://www.store.example/media/";
		/**
		 * MOBILE_APP and APP_VERSION are query pairs with no leading '?' or '&'. Each endpoint
		 * that uses them supplies the '?' itself, as ALL_EVENTS_NAME does.
		 */
		public static final String MOBILE_APP =  "view_type=json&mobile_app=yes";
		public static final String APP_VERSION =  "app_version=4.3.6";

		public static final String CUST_PROFILE_DATA = MAIN+"/code/index.php/customer/getCustomerProfileData";
		public static final String SIZECHART = MAIN+"/code/index.php/sizechart/interactive";
		public static final String BRAND_SIZECHART = MAIN+"/code/index.php/sizechart/sizechart/guide?";
		public static final String CREATE_APP_WISHLIST = MAIN+"/code/index.php/data/addNewList/";
		/**
		 * Ends in 'pid=', so the caller appends the product id.
		 */
		public static final String COMMITMENTDETAILS =  MAIN+"/code/index.php/product/getCommitmentDetails?pid=";
		public static final String CART = MAIN+"/checkout/cart";
		public static final String ADD_TO_CART = MAIN+"/code/index.php/checkout/addToCart/";
		/**
		 * SIMILARPRODUCT and MORE_FROM_EVENT hold the same URL, and both expect a product id
		 * appended.
		 */
		public static final String SIMILARPRODUCT = MAIN+"/code/index.php/event/event_product?product_id=";
		public static final String MORE_FROM_EVENT =  MAIN+"/code/index.php/event/event_product?product_id=";
		public static final String ORDER_HISTORY = MAIN+"/sales/order/history/";
		public static final String ALL_EVENTS_NAME =  MAIN+"/code/index.php/mobileapp/getAllEventNames?"+APP_VERSION;
		public static final String CART_ITEM_COUNT = MAIN+"/code/index.php/checkout/getCartItemCount/";	
		public static final String APP_CONFIG =  MAIN+"/code/index.php/mobileapp/getAppConfig";
		public static final String ALL_BRANDS_NAME =  MAIN+"/code/index.php/brand/?"+MOBILE_APP;
		public static final String BRAND_DETAIL =  MAIN+"/code/index.php/data/getBrandPageInfo?brand_id=";
		/**
		 * A path without MAIN, so a host must be put in front of it. The %brand_id% and
		 * %brand_value% markers must be replaced with the brand's values before use.
		 */
		public static final String BRAND_ITEM_LIST = "/code/index.php/categories/search?brand_id=%brand_id%&brand=%brand_value%&categoryUrl=&sort=new_bestselling";
		public static final String CATEGORIES_SEARCH = MAIN+"/code/index.php/categories/search";
		/**
		 * Built on CATEGORIES_SEARCH. The %query% marker is replaced by the search text, which
		 * needs URL-encoding if it contains spaces or '&'.
		 */
		public static final String PRODUCT_SEARCH_URL = CATEGORIES_SEARCH+"?keyword=%query%&sort=score&issearch=1";
		/**
		 * Ends with '?', so the caller appends query pairs directly.
		 */
		public static final String CATEGORIES_DATA =  MAIN+"/code/index.php/header?";	
		public static final String GET_EARN_FOINTS_INFO = MAIN+"/code/index.php/mobileapp/getEarnFointsInfo";
		public static final String EVENTLIST = MAIN+"/code/index.php/event/event_list?type=";
		/**
		 * Built on MEDIA, so it gives the media base followed by 'amshopby/', and a file name is
		 * appended to it.
		 */
		public static final String FILTER_COLORS_URL =  MEDIA+"amshopby/";
		/**
		 * The three filter-data URLs share one endpoint. They differ only in the parameter they
		 * end with: category ids, a search keyword or a brand id.
		 */
		public static final String PRODUCT_FILTERS_DATA = MAIN+"/code/index.php/listing/top_narrowby_data?category_ids=";
		public static final String SEARCH_FILTERS_DATA =  MAIN+"/code/index.php/listing/top_narrowby_data?keyword=";
		public static final String BRAND_FILTERS_DATA = MAIN+"/code/index.php/listing/top_narrowby_data?brand_id=";
		public static final String REGISTER_MELDALIN = MAIN+"/register/index/createPost/";
		public static final String LOGIN_MELDALIN = MAIN+"/register/account/loginPost/";
		public static final String RECOVER_MELDALIN_PSSWD = MAIN+"/customer/account/appforgotpasswordpost/";
		public static final String REGISTER_WITH_FB = MAIN+"/facebookall/customer/applogincheck/";
		public static final String LOGOUT_FB = MAIN+"/facebookall/customer/logout/";
		public static final String REGISTER_WITH_GOOGLE = MAIN+"/googleall/customer/applogincheck/";
		public static final String LOGOUT_GOOGLE = MAIN+"/googleall/customer/logout/";
		public static final String LOGOUT_MELDALIN = MAIN+"/customer/account/logout/";
		/**
		 * Like the other URLs ending in '=', this expects an id appended. GET_USER_CREDITS_LOGS
		 * expects a page number.
		 */
		public static final String RECENTLY_VIEWED = MAIN+"/code/index.php/recs/recentlyViewed?entity_id=";
		public static final String GET_USER_CREDITS = MAIN+"/register/index/availableCredit/";
		public static final String GET_USER_CREDITS_LOGS = MAIN+"/code/index.php/mobileapp/getCustomerCreditData?page=";
		public static final String GET_USER_FOINTS = MAIN+"/register/index/availablePoint/";
		public static final String SUGGESTED_PRODUCTS = MAIN+"/code/index.php/recs/broughtTogether?entity_id=";	
		public static final String CONVERT_FOINTS = MAIN+"/point/index/cnvpoint/";	
		public static final String ADDRESS_BOOK = MAIN+"/customer/address/";
		public static final String ABOUT_MELDALIN_CONTENT = MAIN+"/code/index.php/mobileapp/footerdata";
		public static final String GET_APP_VERSION = MAIN+"/code/index.php/mobileapp/getAppVersion";
		
		//wishlists
		public static final String GET_WISHLISTITEM = MAIN+"/code/index.php/data/wishlistItems/?"+MOBILE_APP;
		/**
		 * The wishlist endpoints already contain '?' and the MOBILE_APP pair, so any further
		 * parameters must be added with '&'.
		 */
		public static final String WISHLIST_CONTENT = MAIN+"/code/index.php/data/wishlistContent/?"+MOBILE_APP;
		public static final String REMOVE_ITEM_FROM_WISHLIST = MAIN+"/code/index.php/data/removeWishlistItem/?"+MOBILE_APP;
		public static final String ADD_TO_WISHLIST = MAIN+"/code/index.php/data/addWishlistItem/?"+MOBILE_APP;
	}
	
	//localytics events and attributes
	public static final class Localytics
	{
		public static final String APP_OPENED = "App Opened";
		public static final String BRANDS_VIEWED = "Brands";
		public static final String SHARED_EVENTS =  "Shared Events";
		public static final String SHARED_PRODUCTS =  "Shared Products";
		public static final String ADD_TO_FAVORITES =  "Add to Favorites";
		public static final String REMOVED_FROM_FAVORITES =  "Removed from Favorites";
		public static final String BUY_NOW =  "Add To Cart";
		public static final String EVENTS_VIEWED = "Events";
		public static final String PRODUCTS_VIEWED =  "Products";
		public static final String FILTERS =  "Filters";
		public static final String FLYOUT_PRODUCT =  "Flyout Product";
		public static final String FLYOUT_EVENTS =  "Flyout Events";
		public static final String FLYOUT_MAIN =  "Flyout Main";
		public static final String EVENT_REGISTER = "Register";
		public static final String EVENT_SIGNIN = "Sign In";
	}
	
	/**
	 * Attribute keys for product events. EVENTS_CODE and EVENTS_TITLE hold the same text as in
	 * Localytics_Event_Attrib, so both classes produce the same attribute.
	 */
	public static final class Localytics_Products_Attrib
	{
		public static final String ID = "Product Id";
		public static final String NAME = "Product Name";
		public static final String PRICE = "Price";
		public static final String MRP = "MRP";
		public static final String DISCOUNT = "Discount";
		public static final String BRAND = "Brand";
		public static final String PRICE_FACET = "Price Facet";
		public static final String SOURCE = "Source";
		public static final String ITEMS_VIEWED_BEFORE = "Items Viewed Before";
		public static final String EVENTS_CODE = "Events Code";
		public static final String EVENTS_TITLE = "Events Title";
		public static final String MAIN_CATEGORIES = "Categories";
		public static final String CATEGORY_NAME = "Category Name";
	}
	
	/**
	 * Codes for where a product view came from, from 0 (unknown) to 8.
	 */
	public static final class ProductViewed
	{
		public static final int FROM_UNKNOWN = 0;
		public static final int FROM_EVENTS = 1;
		public static final int FROM_CATEGORIES = 2;
		public static final int FROM_SEARCH= 3;
		public static final int FROM_FAVORITES= 4;
		public static final int FROM_SIMILAR_PROD = 5;
		public static final int FROM_NOTIFICATION = 6;
		public static final int FROM_BRANDS = 7;
		public static final int FROM_BROWSER_LINK_OR_AD = 8;
	}
	
	/**
	 * FROM is the attribute key, and the other three strings are its possible values.
	 */
	public static final class Localytics_Opened_Attrib
	{
		public static final String FROM = "From";
		public static final String FROM_ORGANIC = "Organic";
		public static final String FROM_NOTIFICATION = "Notification";
		public static final String FROM_BROWSER_LINK_OR_AD = "Browser Link or Ad";
	}
	
	public static final class Localytics_Event_Attrib
	{
		public static final String EVENTS_TITLE = "Events Title";
		public static final String EVENTS_CODE = "Events Code";
		public static final String IMAGE_URL = "Image Url";
		public static final String TIME_LEFT = "Time Left";
		public static final String CATEGORY_ID = "Category Id";
		public static final String CATEGORY = "Category";
		
	}
	
	/**
	 * Attribute keys for brand events.
	 */
	public static final class Localytics_Brands_Attrib
	{
		public static final String BRAND_ID = "Brand Id";
		public static final String BRAND_VALUE = "Brand Value";
		
	}
}
