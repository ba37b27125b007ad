/*
 * Shows a paged, endlessly scrolling product list for one category URL and leaves fetching,
 * filtering and row display to LoadProductList. The activity records the list's item count each
 * time the list grows and uses those counts to work out which page the user is viewing. It shows a
 * short-lived "current/total" label, asks the loader for the next page near the bottom, and pauses
 * Picasso image loads during flings. A result from the filters screen resets page tracking and
 * hands the new filters to the loader.
 */
package com.meldalin.main.categories;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldalin.main.BaseActivity;
import com.meldalin.main.LoadProductList;
import com.meldalin.main.OnChangeListener;
import com.meldalin.main.R;
import com.meldalin.main.filters.SelectedFilters;
import com.meldalin.utils.Constants;
import com.meldalin.views.MeldalinTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryProductActivity extends BaseActivity implements
		OnScrollListener {

	private LoadProductList mLoader;
	private MeldalinTextView mTv_Pagenum;
	private Runnable mRunnablePageNum;
	/**
	 * Item counts recorded after each load, so entry i is where page i+2 begins; a new entry is
	 * added only when the total grows.
	 */
	ArrayList<Integer> mPageMarker;
	private int mCurrentPage;

	public CategoryProductActivity() {
		mCurrentPage = 1;
		// Hides the page label; it is posted with a delay so the label disappears once scrolling
		// stops updating it.
		mRunnablePageNum = new Runnable() {

			@Override
			public void run() {
				if (mTv_Pagenum != null) {
					mTv_Pagenum.setVisibility(View.GONE);
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categoryproduct);
		init();
	}

	private void init() {
		String activity_title = getIntent().getStringExtra(
				"activity_title");
		setActivityTitle(activity_title);
		String url = getIntent().getStringExtra("product_url");
		// The part after "#" is cut off before the JSON parameters are appended and is restored
		// afterwards. For example, "a/b#x" becomes "a/b/?view_type=json&mobile_app=yes#x", and
		// "a?c=1" becomes "a?c=1&view_type=json&mobile_app=yes".
		String[] urlParts = url.split("#");
		if (urlParts[0].contains("?")) {
			url = urlParts[0] + "&view_type=json&mobile_app=yes";
		} else {
			url = urlParts[0] + "/?view_type=json&mobile_app=yes";
		}
		if (urlParts.length == 2) {
			url = url + "#" + urlParts[1];
		}
		ListView lv = (ListView) findViewById(R.id.lv_products_list);
		lv.setOnScrollListener(this);
		mTv_Pagenum = (MeldalinTextView) findViewById(R.id.tv_pagenum);
		OnChangeListener changeListener = new OnChangeListener() {
			@Override
			public void onError(Object arg) {

			}

			@Override
			public void onChange(Object arg) {
			}

			@Override
			public void onChange() {
				// Called when the loader reports a change, so the total page count in the label is
				// refreshed.
				updatePageNum();
			}
		};

		mPageMarker = new ArrayList<Integer>();

		Bundle bundle = new Bundle();
		bundle.putInt("productPerRow", 2);
		mLoader = new LoadProductList(
				CategoryProductActivity.this,
				url,
				lv,
				(LinearLayout) findViewById(R.id.ll_btn_filter),
				changeListener, bundle);
		mLoader.loadProducts();
	}

	@Override
	public void onDestroy() {
		// mLoader is nulled so the null checks in onScroll and updatePageNum skip any late
		// callbacks.
		mLoader.onDestroy();
		mLoader = null;
		super.onDestroy();
	}

	private void updatePageNum() {
		if (mLoader != null) {
			int num = mLoader.getNumofAvailablePages();
			if (num > 0) {
				// If the label is already showing, the pending hide is cancelled so the 3 second
				// countdown restarts from this update.
				if (mTv_Pagenum.getVisibility() != View.VISIBLE) {
					mTv_Pagenum.setVisibility(View.VISIBLE);
				} else {
					mTv_Pagenum.removeCallbacks(mRunnablePageNum);
				}
				mTv_Pagenum.postDelayed(mRunnablePageNum, 3000);
				mTv_Pagenum.setText(mCurrentPage + "/" + num);
			} else {
				mTv_Pagenum.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constants.Filter.FILTERS_ACTIVITY
				&& resultCode == RESULT_OK) {
			SelectedFilters selectedFilters = (SelectedFilters) data
					.getSerializableExtra("filters_val_return");
			if (selectedFilters != null) {
				// The filters reload the list from the first page, so the old page boundaries no
				// longer apply.
				mCurrentPage = 1;
				mPageMarker.clear();
				mLoader.onFiltersChange(selectedFilters);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Picasso picasso = Picasso.with(this);
		switch (scrollState) {
		// Image requests tagged with this activity pause only during a fling and resume when the
		// list is idle or being dragged by touch.
		case OnScrollListener.SCROLL_STATE_IDLE:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			picasso.resumeTag(CategoryProductActivity.this);
			break;
		default:
			picasso.pauseTag(CategoryProductActivity.this);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mLoader != null) {
			// An exception from a marker lookup past the last entry is absorbed by the catch
			// below. The page stays as it was, and the load-ahead check still runs.
			try {
				if (mPageMarker != null) {
					if (mPageMarker.isEmpty()) {
						// The first callback records the initial item count as the end of page 1.
						mPageMarker.add(totalItemCount);
					} else {
						if (mPageMarker.get(mPageMarker.size() - 1) < totalItemCount) {
							mPageMarker.add(totalItemCount);
						}
						if (mPageMarker.size() >= 2) {
							// Take markers [20, 40, 60] on page 2, whose range runs from 40 to 60.
							// A first visible item of 65 lies above 60 and moves to page 3. One of
							// 15 lies below 40 and moves back to page 1. The page never drops
							// below 1.
							boolean outsideCurrentPage = firstVisibleItem < mPageMarker
									.get(mCurrentPage - 1)
									|| (firstVisibleItem > mPageMarker
											.get(mCurrentPage));
							if (outsideCurrentPage) {
								if (firstVisibleItem < mPageMarker
										.get(mCurrentPage - 1)) {
									if (mCurrentPage > 1) {
										mCurrentPage--;
									}
								} else {
									mCurrentPage++;
								}
								updatePageNum();
							}
						}
					}
				}
			} catch (Exception e) {
			}
			// Asks for the next page once fewer than four items remain below the visible window.
			// With 40 items, 6 visible and the first at 31, 34 < 35 triggers it. The check runs on
			// every scroll callback.
			if (totalItemCount - visibleItemCount < firstVisibleItem + 4) {
				mLoader.loadNextPage();
			}
		}
	}
}
