/*
 * Binds ProductData items into list rows for a side panel and hands all product rendering to
 * ProductUtils.setProductInfo with the PANEL screen type. Each new row inflates the given layout
 * and then its ViewStub, caching the inflated product view in a Holder stored as the row's tag.
 * Recycled rows therefore skip both inflations and only rebind the data.
 */
package com.meldalin.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.meldalin.data.ProductData;
import com.meldalin.main.R;
import com.meldalin.utils.ProductUtils;

import java.util.ArrayList;

/**
 * ListView Adapter for managing products in the product view. Basically using an adapter in a ListView for reuse of views.
 */
public class ProductLeftPanelListAdapter extends ArrayAdapter<ProductData> {
	private static final String				TAG						= ProductLeftPanelListAdapter.class.getSimpleName();
	public ArrayList<ProductData>			mItems					= null;
	private int								mResource				= 0;
	private LayoutInflater					mInflater				= null;
	private Activity 						mActivity;
	private View.OnClickListener 			mClickListener;
	
	/**
	 * Holder for product view
	 */
	static class Holder {
		View								productView;
	}


	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param resourceId
	 * @param items
	 * @param clickListener
	 */
	public ProductLeftPanelListAdapter(Activity activity, int resourceId, ArrayList<ProductData> items, View.OnClickListener clickListener) {
		super(activity, resourceId, items);
		mResource = resourceId;
		mInflater = LayoutInflater.from(activity);
		mItems = items;
		mActivity = activity;
		mClickListener = clickListener;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// Counts mItems directly rather than asking the superclass, and treats a null list as
		// empty.
		return (mItems == null) ? 0 : mItems.size();
	}


	/*
	 * (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			// The layout resource must have a LinearLayout root containing a ViewStub with the id
			// productViewStub; a ViewStub can be inflated only once, which is why its result is
			// kept in the holder.
			convertView = (LinearLayout) mInflater.inflate(mResource, null);
			holder = new Holder();
			holder.productView = ((ViewStub) convertView.findViewById(R.id.productViewStub)).inflate();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ProductData productDataObj = mItems.get(position);
		
		// Binding is skipped for a null item; otherwise the row's position and the click listener
		// are forwarded together with the item's product data.
		if (holder.productView != null && productDataObj != null) {
			ProductUtils.setProductInfo(mActivity,(LinearLayout) holder.productView, productDataObj.getProductData(), mClickListener, null, position, null, ProductUtils.ScreenType.PANEL);
		}

		return convertView;
	}
}
