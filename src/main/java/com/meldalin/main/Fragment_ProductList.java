package com.meldalin.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldalin.main.filters.SelectedFilters;
import com.meldalin.utils.Constants;

/**
 * Two-per-row product listing over the "url" argument, with the filter bar.
 */
public class Fragment_ProductList extends Fragment implements OnScrollListener {

	protected LoadProductList mLoader;
	private String mFilterUrl;
	private View mRootView;

	/**
	 * May be called before the view exists; the loader gets it when it is made.
	 */
	public void setFilterUrl(String filterUrl) {
		mFilterUrl = filterUrl;
		if (mLoader != null) {
			mLoader.setFilterUrl(filterUrl);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A pager destroys and recreates the view of a tab it moves away from; the loaded list is
		// kept instead of being loaded again.
		if (mRootView != null) {
			return mRootView;
		}
		mRootView = inflater.inflate(R.layout.fragment_productlist, container, false);
		ListView lv = (ListView) mRootView.findViewById(R.id.lv_productlist);
		lv.setOnScrollListener(this);

		Bundle bundle = new Bundle(getArguments());
		bundle.putInt("productPerRow", 2);
		mLoader = new LoadProductList(getActivity(), getArguments().getString("url"), lv,
				(LinearLayout) mRootView.findViewById(R.id.ll_btn_filter), null, bundle);
		if (mFilterUrl != null) {
			mLoader.setFilterUrl(mFilterUrl);
		}
		mLoader.loadProducts();
		return mRootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constants.Filter.FILTERS_ACTIVITY && resultCode == Activity.RESULT_OK && data != null) {
			SelectedFilters selectedFilters = (SelectedFilters) data.getSerializableExtra("filters_val_return");
			if (selectedFilters != null && mLoader != null) {
				mLoader.onFiltersChange(selectedFilters);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (mLoader != null) {
			mLoader.onDestroy();
			mLoader = null;
		}
		super.onDestroy();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Load more when fewer than 4 items remain below the visible window.
		if (mLoader != null && totalItemCount - visibleItemCount < firstVisibleItem + 4) {
			mLoader.loadNextPage();
		}
	}
}
