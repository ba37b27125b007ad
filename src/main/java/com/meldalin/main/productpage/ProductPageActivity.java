/*
 * Shows one product's images, name, brand, price, MRP and sizes, next to a left panel listing the
 * products the opening listing had already loaded. The panel's LoadProductList is seeded with the
 * application's stored product list and page count. It keeps loading pages on scroll and reports
 * back through a change listener: a list updates mProducts, and an Integer is a tapped row
 * position, which is then shown. Each product shown also sends a "products viewed" analytics
 * event. That event carries the product's fields, the screen it came from, and the optional event
 * code and title.
 */
package com.meldalin.main.productpage;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.meldalin.adapters.ProductItemAdapter;
import com.meldalin.data.ProductData;
import com.meldalin.main.BaseActivity;
import com.meldalin.main.LoadProductList;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.OnChangeListener;
import com.meldalin.main.R;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;
import com.meldalin.views.CircleViewPagerIndicator;
import com.meldalin.views.MeldalinTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Product details beside a left panel of the products loaded by the listing that opened it.
 */
public class ProductPageActivity extends BaseActivity implements OnScrollListener {

	private static final String TAG = ProductPageActivity.class.getSimpleName();

	/**
	 * Loader for the left panel; destroyed and cleared in onDestroy.
	 */
	private LoadProductList mLoader;
	/**
	 * Assigned only by the change listener, so it is null until the loader first reports its list.
	 */
	private ArrayList<ProductData> mProducts;
	private ViewPager mViewPager;
	private CircleViewPagerIndicator mIndicator;
	private MeldalinTextView mTv_Name, mTv_Brand, mTv_Price, mTv_Mrp, mTv_Sizes;
	/**
	 * One of the Constants.ProductViewed source codes, turned into a label for analytics.
	 */
	private int mFromWhichActivity;
	/**
	 * Optional "code : title" text; sendLocalyticsData splits it into two analytics attributes.
	 */
	private String mEventIdentifier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productpage);
		init();
	}

	private void init() {
		mViewPager = (ViewPager) findViewById(R.id.vp_productpage_images);
		mIndicator = (CircleViewPagerIndicator) findViewById(R.id.cvpi_productpage_images);
		// Three density-independent pixels, converted to pixels for this screen.
		mIndicator.setRadius(3 * getResources().getDisplayMetrics().density);
		mIndicator.setPageColor(0x80888888);
		mIndicator.setFillColor(0x70C50031);
		mTv_Name = (MeldalinTextView) findViewById(R.id.tv_productpage_name);
		mTv_Brand = (MeldalinTextView) findViewById(R.id.tv_productpage_brand);
		mTv_Price = (MeldalinTextView) findViewById(R.id.tv_productpage_price);
		mTv_Mrp = (MeldalinTextView) findViewById(R.id.tv_productpage_mrp);
		mTv_Sizes = (MeldalinTextView) findViewById(R.id.tv_productpage_sizes);

		String entityId = getIntent().getStringExtra("entity_id");
		String listUrl = getIntent().getStringExtra("list_url");
		// Pages the listing had already loaded; with none given the loader starts from 0.
		int numLoadedPages = getIntent().getIntExtra("numloadedpages", 0);
		mFromWhichActivity = getIntent().getIntExtra("from_which_activity", Constants.ProductViewed.FROM_UNKNOWN);
		mEventIdentifier = getIntent().getStringExtra("localytics_event_identifier");

		OnChangeListener changeListener = new OnChangeListener() {
			@Override
			public void onChange() {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onChange(Object data) {
				// LoadProductList reports its whole product list after each page, and the
				// position of a tapped panel row.
				if (data instanceof Integer) {
					showProduct((Integer) data);
				} else if (data instanceof ArrayList) {
					mProducts = (ArrayList<ProductData>) data;
				}
			}

			@Override
			public void onError(Object data) {
			}
		};

		ListView lvPanel = (ListView) findViewById(R.id.lv_productpage_leftpanel);
		Bundle bundle = new Bundle();
		// One product per row in the narrow panel.
		bundle.putInt("productPerRow", 1);
		mLoader = new LoadProductList(this, listUrl, lvPanel, null, changeListener, bundle);

		ArrayList<ProductData> loaded = ((MeldalinApplication) getApplication()).getLoadedProductList();
		if (loaded != null) {
			// Seeds the panel with the products already loaded, so the opened product can be found
			// without a network call.
			mLoader.addProductItems(loaded);
		}
		// Lets the next page request continue after the pages the listing already had.
		mLoader.setNumofLoadedPages(numLoadedPages);
		lvPanel.setOnScrollListener(this);

		// Relies on mProducts having been set by the listener during the calls above; otherwise -1
		// comes back and only an error is logged.
		int position = getPosition(entityId);
		if (position >= 0) {
			// Scrolls the panel to the opened product as well as showing it.
			lvPanel.setSelection(position);
			showProduct(position);
		} else {
			FLog.e(TAG, "product not found among the loaded products :: " + entityId);
		}
	}

	/**
	 * entity_id arrives as the product map's value as text (Gson's Double, e.g. "12.0"), so the
	 * products are compared the same way.
	 */
	private int getPosition(String entityId) {
		// A null list or empty id gives -1.
		if (mProducts != null && !TextUtils.isEmpty(entityId)) {
			for (int i = 0; i < mProducts.size(); i++) {
				Object idObj = mProducts.get(i).getProductData().get("entity_id");
				if (idObj != null && entityId.equals(idObj.toString())) {
					return i;
				}
			}
		}
		return -1;
	}

	private void showProduct(int position) {
		// Out-of-range positions, and calls before any list has arrived, are ignored.
		if (mProducts == null || position < 0 || position >= mProducts.size()) {
			return;
		}
		ProductData productData = mProducts.get(position);
		Map<String, Object> obj = productData.getProductData();
		if (obj == null) {
			return;
		}

		// A new image adapter per product, with the indicator reset to its first page.
		mViewPager.setAdapter(new ProductItemAdapter(this, Utils.getProductImageUrls(obj), null, null, null));
		mIndicator.setViewPager(mViewPager, 0);

		mTv_Name.setText(obj.get("name_in") != null ? obj.get("name_in").toString() : "");
		mTv_Brand.setText(obj.get("brand_in") != null ? obj.get("brand_in").toString() : "");

		// Shown like the listing cells: "₹ 1299.00" becomes "₹ 1299".
		String mrp = (obj.get("mrp") != null) ? ("\u20B9 " + obj.get("mrp").toString()).split("\\.")[0] : " ";
		String price = (obj.get("price") != null) ? ("\u20B9 " + obj.get("price").toString()).split("\\.")[0] : " ";
		mTv_Price.setText(price);
		// Both values are compared after cutting, so price 799.5 and MRP 799.9 both read "₹ 799"
		// and the MRP is hidden.
		if (!mrp.equals(price)) {
			mTv_Mrp.setVisibility(View.VISIBLE);
			mTv_Mrp.setText(mrp);
			// The strike-through flag is added to the view's existing paint flags.
			mTv_Mrp.setPaintFlags(mTv_Mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			mTv_Mrp.setVisibility(View.GONE);
		}

		ArrayList<String> sizes = Utils.getAvailablesizes(productData);
		// No sizes at all is shown as sold out.
		if (sizes == null || sizes.isEmpty()) {
			mTv_Sizes.setText(getResources().getString(R.string.productpage_sold_out));
		} else {
			StringBuilder sb = new StringBuilder();
			for (String size : sizes) {
				if (sb.length() > 0) {
					sb.append("   ");
				}
				// Sizes are joined with three spaces, each turned into its display text.
				sb.append(Utils.getSizeString(this, size));
			}
			mTv_Sizes.setText(sb.toString());
		}

		// Every display sends an event, including each tap in the panel.
		sendLocalyticsData(obj);
	}

	private void sendLocalyticsData(Map<String, Object> obj) {
		Map<String, String> values = new HashMap<String, String>();
		Object idObj = obj.get("entity_id");
		if (idObj != null) {
			// The id is parsed as a double and cut to int, so "12.0" is sent as "12".
			values.put(Constants.Localytics_Products_Attrib.ID,
					String.valueOf(Double.valueOf(Double.parseDouble(idObj.toString())).intValue()));
		}
		if (obj.get("name_in") != null) {
			values.put(Constants.Localytics_Products_Attrib.NAME, obj.get("name_in").toString());
		}
		if (obj.get("brand_in") != null) {
			values.put(Constants.Localytics_Products_Attrib.BRAND, obj.get("brand_in").toString());
		}
		if (obj.get("category_name") != null) {
			values.put(Constants.Localytics_Products_Attrib.CATEGORY_NAME, obj.get("category_name").toString());
		}
		Object priceObj = obj.get("price");
		Object mrpObj = obj.get("mrp");
		if (priceObj != null) {
			values.put(Constants.Localytics_Products_Attrib.PRICE, priceObj.toString());
		}
		if (mrpObj != null) {
			values.put(Constants.Localytics_Products_Attrib.MRP, mrpObj.toString());
		}
		if (priceObj != null && mrpObj != null) {
			try {
				double price = Double.parseDouble(priceObj.toString());
				double mrp = Double.parseDouble(mrpObj.toString());
				// A zero or negative MRP sends no discount, which also avoids dividing by zero.
				if (mrp > 0) {
					// e.g. price 799 and MRP 999 give 20
					int discount = (int) Math.round((mrp - price) * 100 / mrp);
					values.put(Constants.Localytics_Products_Attrib.DISCOUNT, String.valueOf(discount));
				}
			} catch (NumberFormatException e) {
				FLog.d(TAG, "price or mrp is not a number");
			}
		}
		values.put(Constants.Localytics_Products_Attrib.SOURCE, getSourceLabel(mFromWhichActivity));

		// The count is read before it is incremented, so the first product viewed reports the
		// range for 0.
		values.put(Constants.Localytics_Products_Attrib.ITEMS_VIEWED_BEFORE,
				Utils.getProductViewedCountRange(MeldalinApplication.getProductViewedCount_BeforeAddingTocart()));
		MeldalinApplication.incrementProductViewedCount_BeforeAddingTocart(false);

		if (!TextUtils.isEmpty(mEventIdentifier)) {
			// "ABC : Summer" gives code "ABC" and title "Summer".
			String[] eventIdentifier = mEventIdentifier.split(":");
			// Text without a colon becomes the code alone; ":Summer" gives no code and title
			// "Summer".
			if (!TextUtils.isEmpty(eventIdentifier[0].trim())) {
				values.put(Constants.Localytics_Products_Attrib.EVENTS_CODE, eventIdentifier[0].trim());
			}
			if (eventIdentifier.length > 1 && !TextUtils.isEmpty(eventIdentifier[1].trim())) {
				values.put(Constants.Localytics_Products_Attrib.EVENTS_TITLE, eventIdentifier[1].trim());
			}
		}
		Utils.sendLocalyticsData(Constants.Localytics.PRODUCTS_VIEWED, values);
		FLog.i(TAG, "Localytics :: sending Products data");
	}

	private String getSourceLabel(int fromWhichActivity) {
		switch (fromWhichActivity) {
		case Constants.ProductViewed.FROM_EVENTS:
			return "Events";
		case Constants.ProductViewed.FROM_CATEGORIES:
			return "Categories";
		case Constants.ProductViewed.FROM_SEARCH:
			return "Search";
		case Constants.ProductViewed.FROM_FAVORITES:
			return "Favorites";
		case Constants.ProductViewed.FROM_SIMILAR_PROD:
			return "Similar Products";
		case Constants.ProductViewed.FROM_NOTIFICATION:
			return "Notification";
		case Constants.ProductViewed.FROM_BRANDS:
			return "Brands";
		case Constants.ProductViewed.FROM_BROWSER_LINK_OR_AD:
			return "Browser Link or Ad";
		default:
			return "Unknown";
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Load more when fewer than 4 products remain below the visible ones.
		if (mLoader != null && totalItemCount > 0) {
			// Example: 20 rows, 5 visible, first visible 12: 15 < 16, so the next page loads; rows
			// fill the rest of the screen.
			if (totalItemCount - visibleItemCount < firstVisibleItem + 4) {
				mLoader.loadNextPage();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mLoader != null) {
			mLoader.onDestroy();
			// Cleared so later scroll callbacks, which check for null, no longer reach the
			// destroyed loader.
			mLoader = null;
		}
		super.onDestroy();
	}
}
