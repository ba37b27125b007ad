/*
 * Supplies a ViewPager with one page per image URL, each page a RelativeLayout holding an
 * ImageView and a loading spinner. instantiateItem inflates the page, starts an asynchronous image
 * load that hides the spinner when it finishes, adds the page to the pager and attaches the
 * optional listeners. destroyItem removes that same layout, and isViewFromObject relies on the
 * page view itself being the key object.
 */
package com.meldalin.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.meldalin.main.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductItemAdapter extends PagerAdapter {

	private ArrayList<String> _imageUrls;
	private Activity mActivity;
	private LayoutInflater inflater;
	private View.OnLongClickListener mLongClickListener;
	private View.OnClickListener mClickListener;
	private Object mProductDataObj;
	private ViewPager mPager;

	// constructor
	public ProductItemAdapter(Activity activity, ArrayList<String> imageUrls, View.OnLongClickListener longClickListener, View.OnClickListener clickListener,
			Object productDataObj) {
		mActivity = activity;
		_imageUrls = imageUrls;
		mLongClickListener = longClickListener;
		mClickListener = clickListener;
		mProductDataObj = productDataObj;
	}

	@Override
	public int getCount() {
		return this._imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity comparison works here because instantiateItem returns the inflated layout
		// itself as the page key.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with attachToRoot false and then added explicitly below, so the page joins the
		// pager exactly once.
		View viewLayout = (RelativeLayout) inflater.inflate(R.layout.layout_imageview_product_item, container, false);

		ImageView iv = (ImageView) viewLayout.findViewById(R.id.iv_product_item);
		String imgUrl = _imageUrls.get(position);
		final ProgressBar spinner = (ProgressBar) viewLayout.findViewById(R.id.pb_imageloading);

		// Image url
		if (!TextUtils.isEmpty(imgUrl)) {
			spinner.setVisibility(View.VISIBLE);
			// Tagging the request with the activity groups all of that activity's loads under one
			// tag; the placeholder shows while loading, the error drawable shows on failure, and
			// both callbacks hide the spinner.
			Picasso.with(mActivity).load(imgUrl).noFade().placeholder(R.drawable.product_img_empty).error(R.drawable.product_img_trans_nopreview).tag(mActivity)
					.into(iv, new Callback() {
						@Override
						public void onSuccess() {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onError() {
							spinner.setVisibility(View.GONE);
						}
					});
		}

		// The container is cast to ViewPager, so this adapter works only when it is attached to
		// one.
		mPager = ((ViewPager) container);
		mPager.addView(viewLayout);

		if (mLongClickListener != null) {
			iv.setOnLongClickListener(mLongClickListener);
		}

		if (mClickListener != null) {
			iv.setOnClickListener(mClickListener);

			if (mProductDataObj != null) {
				// The product object is attached only when a click listener is set, so the
				// listener can read it back from the clicked view's tag.
				iv.setTag(mProductDataObj);
			}
		}

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}
}
