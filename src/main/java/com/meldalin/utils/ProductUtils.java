/*
 * Binds one product, given as a map of fields, into a product row layout and sets up its image
 * pager and page dots. setProductInfo first checks stock with isItemSoldOut, which decides the
 * sold-out badge, the favorite button and whether the row takes clicks. It then fills the pager,
 * calls setImgPageIndicator and writes name, brand and prices.
 */
package com.meldalin.utils;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.meldalin.adapters.ProductItemAdapter;
import com.meldalin.main.R;
import com.meldalin.views.CircleViewPagerIndicator;
import com.meldalin.views.MeldalinTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductUtils {

	private static final String TAG = ProductUtils.class.getSimpleName();
	
	/**
	 * Values for setProductInfo's screenType. Any value other than PANEL builds the listing-page
	 * adapter, but only LISTING_PAGE shows the favorite button.
	 */
	public static final class ScreenType {
		public static final int PANEL = 1;
		public static final int LISTING_PAGE = 2;
	}

	public static void setProductInfo(Activity activity, LinearLayout ll,
			Map<String, Object> obj, OnClickListener clickListener, OnClickListener clickListenerFavBtn, 
			int position, Map<String, String> wishListData, int screenType) {
		// Returns early without touching the row when the layout, product map or image list is
		// missing, so the row keeps whatever it last showed.
		if (ll == null)
			return;
		if (obj == null)
			return;
		ArrayList<String> imgUrls = Utils.getProductImageUrls(obj);
		if (imgUrls == null)
			return;

		// For a sold out item, disable click listener and set the normal item background
		if (isItemSoldOut(obj.get("sizes"))) {
			// Clearing the local listener means both the row and the image adapter below get null,
			// so a sold-out row does not respond to clicks.
			clickListener = null;
			ll.setBackgroundColor(activity.getResources().getColor(
					R.color.bg_item_normal));

			ll.findViewById(R.id.ib_soldout).setVisibility(View.VISIBLE);
			
			if (screenType == ScreenType.LISTING_PAGE) {
				ImageButton ibFav = (ImageButton) ll
						.findViewById(R.id.ib_fav);
				ibFav.setVisibility(View.GONE);
				ibFav.setOnClickListener(null);
			}
		} else {
			ll.findViewById(R.id.ib_soldout).setVisibility(View.GONE);
			
			if (screenType == ScreenType.LISTING_PAGE) {
				ImageButton ibFav = (ImageButton) ll
						.findViewById(R.id.ib_fav);
				ibFav.setVisibility(View.VISIBLE);
				// entity_id may come as a decimal string: "123.0" parses to 123, and the lookup
				// key in wishListData is "123".
				int pId = Double.valueOf(Double.parseDouble(obj.get("entity_id")
						.toString())).intValue();

				if (wishListData != null
						&& wishListData.containsKey(String.valueOf(pId))) {
					ibFav.setImageResource(R.drawable.ic_heart_on);
					ibFav.setTag(true);
				} else {
					ibFav.setImageResource(R.drawable.ic_heart_off_grey);
					ibFav.setTag(false);
				}

				
				ibFav.setOnClickListener(clickListenerFavBtn);
			}
		}

		ll.setOnClickListener(clickListener);
		ViewPager viewPager = (ViewPager) ll.findViewById(R.id.vp_product_item);
		ProductItemAdapter pageAdapter;
		
		// Panel adapters get the row position and listing adapters get the product map, matching
		// what each screen stores in the row's tag.
		if (screenType == ScreenType.PANEL) {
			ll.setTag(position);
			pageAdapter = new ProductItemAdapter(activity, imgUrls, null,
					clickListener, position);
		} else {
			pageAdapter = new ProductItemAdapter(activity, imgUrls, null,
					clickListener, obj);
		}
		
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOffscreenPageLimit(1);
		
		setImgPageIndicator(activity, ll, viewPager, imgUrls.size());

		String old_price = " ";
		String new_price = " ";
		if (obj.get("mrp") != null) {
			old_price = "\u20B9 " + obj.get("mrp").toString();
		}

		if (obj.get("price") != null) {
			new_price = "\u20B9 " + obj.get("price").toString();
		}

		// Keeps the text before the first dot, which drops decimals: "₹ 1299.50" becomes "₹ 1299".
		// A missing price stays a single space.
		old_price = old_price.split("\\.")[0];
		new_price = new_price.split("\\.")[0];

		MeldalinTextView tvProductName = (MeldalinTextView) ll
				.findViewById(R.id.tv_productlistitem_name);
		tvProductName.setText(obj.get("name_in").toString());

		MeldalinTextView tvProductBrand = (MeldalinTextView) ll
				.findViewById(R.id.tv_productlistitem_brand);
		tvProductBrand.setText(obj.get("brand_in").toString());

		MeldalinTextView tvNewPrice = (MeldalinTextView) ll
				.findViewById(R.id.tv_productlistitem_newprice);
		tvNewPrice.setText(new_price);

		MeldalinTextView tvOldPrice = (MeldalinTextView) ll
				.findViewById(R.id.tv_productlistitem_oldprice);
		// if old price and new price are same then hide the old price
		// view, otherwise show it struck through
		if (!old_price.equals(new_price)) {
			tvOldPrice.setVisibility(View.VISIBLE);
			tvOldPrice.setText(old_price);
			tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			tvOldPrice.setVisibility(View.GONE);
			tvOldPrice.setText("");
		}
		
		if(clickListener != null && screenType == ScreenType.LISTING_PAGE) {
			ll.setTag(obj);
		}
	}

	private static void setImgPageIndicator(Activity activity, LinearLayout ll,
			final ViewPager viewPager, final int numofImgs) {
		
		// Makes swiping wrap around. On the first or last page, a drag that goes straight to idle
		// without settling moves to the other end. With 4 images, a drag on page 3 that returns to
		// idle jumps to page 0. States are only tracked while an edge page is current.
		ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

			// 0 - idle, 1 - dragging, 2 - settling
			private int previousState = ViewPager.SCROLL_STATE_IDLE;
			private int currentState = ViewPager.SCROLL_STATE_IDLE;

			@Override
			public void onPageScrollStateChanged(int state) {
				int currentPage = viewPager.getCurrentItem();

				if (currentPage == numofImgs - 1 || currentPage == 0) {
					previousState = currentState;
					currentState = state;

					if (previousState == ViewPager.SCROLL_STATE_DRAGGING && currentState == ViewPager.SCROLL_STATE_IDLE) {
						viewPager.setCurrentItem(currentPage == 0 ? numofImgs
								- 1 : 0);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		};

		CircleViewPagerIndicator indicator = (CircleViewPagerIndicator) ll
				.findViewById(R.id.img_page_indicator);
		indicator.setViewPager(viewPager);
		// The wrap-around listener is attached only when there is more than one image.
		if (numofImgs > 1) {
			indicator.setOnPageChangeListener(onPageChangeListener);
		}

		final float density = activity.getResources().getDisplayMetrics().density;
		// The dot radius is 3 density-independent pixels converted to pixels, for example 6 px at
		// density 2.0.
		indicator.setRadius(3 * density);

		indicator.setPageColor(0x80888888);
		indicator.setFillColor(0x70C50031);
	}

	/**
	 * A missing sizes value counts as sold out, and a String counts as in stock. A List is in
	 * stock only when it is non-empty, and any other type stays sold out.
	 */
	private static boolean isItemSoldOut(Object sizesObj) {
		boolean soldout = true;
		if (sizesObj != null) {
			if (sizesObj instanceof String) {
				// a string means sizes are there and item is in stock.
				soldout = false;
			} else if (sizesObj instanceof List<?>) {
				@SuppressWarnings("unchecked")
				ArrayList<String> sizes = (ArrayList<String>) sizesObj;
				if (sizes != null && !sizes.isEmpty()) {
					soldout = false;
				}
			}
		} else {
			FLog.d(TAG, "isItemSoldOut :: obj is null");
		}

		return soldout;
	}
}
