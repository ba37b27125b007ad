/*
 * Drives a paged product list inside a host Activity: it fetches JSON pages in the background
 * through LoadDataAsync, turns each page of ProductData into list rows, and keeps the ListView
 * adapter, the filter bar and an OnChangeListener in step. loadProducts makes a first fetch of the
 * plain URL that only discovers the category or confirms a search. handleData then rewrites mUrl
 * and switches to paging through loadNextPage, which appends "&&page=N". The flags
 * mLoadingProducts and mLastPageReached gate every request. A filter change resets the paging
 * state and reloads from page 1. Tapping a heart adds the product to, or removes it from, the wish
 * list on the server and in the adapter's map.
 */
package com.meldalin.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldalin.adapters.ProductLeftPanelListAdapter;
import com.meldalin.adapters.ProductListAdapter;
import com.meldalin.data.BaseProductListRow;
import com.meldalin.data.ProductCategoryDataObject;
import com.meldalin.data.ProductData;
import com.meldalin.data.ProductListData;
import com.meldalin.data.ProductListRowData;
import com.meldalin.data.ProductListRowFooterData;
import com.meldalin.data.ProductListRowHeaderData;
import com.meldalin.main.brands.BrandsListItemActivity;
import com.meldalin.main.events.Events_ListItem_Activity;
import com.meldalin.main.filters.FilterUtils;
import com.meldalin.main.filters.FiltersActivity;
import com.meldalin.main.filters.SelectedFilters;
import com.meldalin.main.productpage.ProductPageActivity;
import com.meldalin.tasks.LoadDataAsync;
import com.meldalin.utils.Constants;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;
import com.meldalin.utils.WishListUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each instance is bound to one Activity and ListView for its whole life. Call onDestroy when the
 * host goes away, because it cancels the running task and clears the product list held by the
 * application object.
 */
public class LoadProductList {

	private static final String TAG = LoadProductList.class.getSimpleName();

	private Activity mActivity;
	private ListView mListView;
	/**
	 * Backs ProductListAdapter in two-per-row mode: an optional header at index 0, then
	 * ProductListRowData pairs, then one footer once the last page is reached.
	 */
	private ArrayList<BaseProductListRow> mProductListRowData;
	/**
	 * Flat list of every product in load order, independent of row layout; the one-per-row adapter
	 * shows it directly, and it is handed to the application object before a product page opens.
	 */
	private ArrayList<ProductData> mLoadedProducts;
	private FilterUtils mFilterUtils;
	/**
	 * Learned from the first response; used to build the category search URL and the filter URL.
	 */
	private int mCategory_Id = 0;
	private String mCategory_UrlPath = null;
	private boolean isSearch = false;
	/**
	 * Index of the next page to fetch. 0 means the discovery response has not arrived yet;
	 * handleData moves it to 1 before the first paged request.
	 */
	private int mPage = 0;
	private String mUrl;
	private boolean mLastPageReached = false;
	/**
	 * True while a request is outstanding; loadProducts, loadNextPage and the error-dialog retries
	 * all refuse to start another while it is set.
	 */
	private boolean mLoadingProducts = false;
	private boolean mErrorDialogShown = false;
	private String mFilterUrl = null;
	/**
	 * Count and limit come from each paged response and feed calNumofAvlPages.
	 */
	private int mProductCount = 0;
	private int mProductLimit = 0;
	/**
	 * Layout mode read from the bundle key productPerRow: 1 uses mAdapterLeftPanel over
	 * mLoadedProducts, 2 uses mAdapter over paired rows; addProductItems builds rows only for 2.
	 */
	private int mProductsPerRow = 2;
	/**
	 * Products already placed in pair rows; its parity tells addProductItems whether the next
	 * product opens a new row.
	 */
	private int mNumOfProducts = 0;

	private LinearLayout mLL_Filter;

	private OnChangeListener mChangeListener = null;

	private ProductListAdapter mAdapter;
	private ProductLeftPanelListAdapter mAdapterLeftPanel;
	private LoadDataAsync<ProductListData> mLoadProductsTask;
	private ProgressBar mProgressBar;

	public LoadProductList(final Activity activity, String url, ListView listView, LinearLayout ll_filter,
			OnChangeListener changeListener, Bundle bundle) {
		mActivity = activity;
		mUrl = url;
		mListView = listView;
		mLL_Filter = ll_filter;
		mChangeListener = changeListener;
		if (bundle != null) {
			mProductsPerRow = bundle.getInt("productPerRow");
		}
		mLoadedProducts = new ArrayList<ProductData>();
		// isFiltersRequired reads mLL_Filter and mProductsPerRow, so this must come after both are
		// assigned.
		mFilterUtils = new FilterUtils(mActivity, isFiltersRequired() ? mLL_Filter : null);
		mProductListRowData = new ArrayList<BaseProductListRow>();
		if (mProductsPerRow == 1) {
			mAdapterLeftPanel = new ProductLeftPanelListAdapter(mActivity,
					R.layout.layout_product_leftpanel_item_row, mLoadedProducts, mClickListener_LeftPanelItem);
			mListView.setAdapter(mAdapterLeftPanel);
		} else {
			mAdapter = new ProductListAdapter(mActivity, mProductListRowData, mClickListener, mClickListenerFavBtn);

			mListView.setAdapter(mAdapter);
			// Brand and event screens get a header row built from the bundle, placed first so
			// product rows follow it; without a bundle no header is added.
			if ((mActivity instanceof BrandsListItemActivity) || (mActivity instanceof Events_ListItem_Activity)) {
				ProductListRowHeaderData productHeaderData = new ProductListRowHeaderData();
				if (bundle != null) {
					productHeaderData.setProductHeader(bundle);
					mProductListRowData.add(productHeaderData);
				}
			}
		}

		// A search URL changes how handleData treats the discovery response and how
		// onFiltersChange rebuilds mUrl.
		if (mUrl.contains("search?")) {
			isSearch = true;
		}

		if (ll_filter != null) {

			// Opens FiltersActivity with the current selections, category and filter URL; the host
			// Activity receives the result under the request code
			// Constants.Filter.FILTERS_ACTIVITY.
			OnClickListener clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mFilterUtils != null) {
						Intent intent = new Intent(activity, FiltersActivity.class);
						intent.putExtra("filter_values", mFilterUtils.getSelectedFilters());
						intent.putExtra("category_id", mCategory_Id);
						intent.putExtra("category_url", mCategory_UrlPath);
						intent.putExtra("filter_url", getFilterUrl());
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activity.startActivityForResult(intent, Constants.Filter.FILTERS_ACTIVITY);
					}
				}
			};

			ll_filter.setOnClickListener(clickListener);
			// The same listener is set on the bar and on its inner button, so a tap on either
			// opens the filters.
			ll_filter.findViewById(R.id.btn_filter).setOnClickListener(clickListener);
		}

		mPage = 0;
		mLastPageReached = false;
		mLoadingProducts = false;

		if (ll_filter != null) {
			// The progress bar is looked up in the filter bar's parent, which is cast to
			// RelativeLayout; with no filter bar mProgressBar stays null and the show and hide
			// helpers do nothing.
			RelativeLayout parent = (RelativeLayout) ll_filter.getParent();
			if (parent != null) {
				mProgressBar = (ProgressBar) parent.findViewById(R.id.pb_productloading);
			}
		}

	}

	/**
	 * mPage runs one ahead of the loaded pages: discovery makes it 1, and each paged response adds
	 * one, so after two pages it is 3 and this returns 2. Before any response it returns -1.
	 */
	public int getNumofLoadedPages() {
		return mPage - 1;
	}

	/**
	 * Sets the next page index directly, so after setNumofLoadedPages(n) the getter returns n - 1.
	 */
	public void setNumofLoadedPages(int value) {
		mPage = value;
	}

	/**
	 * Value from the last paged response; 0 until one arrives and again after onFiltersChange.
	 */
	public int getNumofAvailablePages() {
		return mNumOfAvlPages;
	}

	private int mNumOfAvlPages = 0;

	/**
	 * Ceiling division of count by limit: 45 products with a limit of 20 give 45 / 20 = 2, and 45
	 * > 40 raises it to 3. A zero in either value gives 0, so the division never runs with a zero
	 * divisor.
	 */
	private int calNumofAvlPages() {
		int num = 0;
		if (mProductLimit != 0 && mProductCount != 0) {
			num = mProductCount / mProductLimit;
			if (mProductCount > num * mProductLimit) {
				num++;
			}
		}
		return num;
	}

	/**
	 * Appends every product to mLoadedProducts; in two-per-row mode it also packs the products
	 * into pair rows that continue where the previous page stopped, then notifies the active
	 * adapter and the change listener.
	 */
	public void addProductItems(ArrayList<ProductData> dataList) {

		ProductData item = null;
		ProductListRowData productListRowDataObj = null;

		for (int index = 0; index < dataList.size(); index++) {
			item = dataList.get(index);
			mLoadedProducts.add(item);
			if (mProductsPerRow == 2) {
				// fill the free second slot of the last row from the previous page first
				if (index == 0 && !mProductListRowData.isEmpty()) {
					BaseProductListRow lastDataObj = mProductListRowData.get((mProductListRowData.size() - 1));
					if (lastDataObj != null) {
						if (lastDataObj instanceof ProductListRowData) {
							if (((ProductListRowData) lastDataObj).getProductItemData_at_1() == null) {
								((ProductListRowData) lastDataObj).setProductItemData_at_1(item);
								mNumOfProducts++;
								continue;
							}
						}
					}
				}
				// Example: page 1 with 5 products leaves rows [p0,p1],[p2,p3],[p4,empty] and a
				// count of 5. Page 2's first product fills the empty slot and makes the count 6,
				// so its second product sees 6 % 2 == 0 here and opens a new row.
				if (mNumOfProducts % mProductsPerRow == 0) {
					productListRowDataObj = new ProductListRowData();
					productListRowDataObj.setProductItemData_at_0(item);
					productListRowDataObj.setProductItemData_at_1(null);
					mProductListRowData.add(productListRowDataObj);
				} else {
					if (productListRowDataObj != null) {
						productListRowDataObj.setProductItemData_at_1(item);
					}
				}
				mNumOfProducts++;
			}
		}

		// Only the adapter built for the current mode exists, so only that one is notified.
		if (mProductsPerRow == 1) {
			mAdapterLeftPanel.notifyDataSetChanged();

		} else if (mProductsPerRow == 2) {
			mAdapter.notifyDataSetChanged();
		}
		// The listener gets a plain change notice and then the full flat list.
		if (mChangeListener != null) {
			mChangeListener.onChange();
			mChangeListener.onChange(mLoadedProducts);
		}
	}

	/**
	 * Runs at most once per paging cycle because mLastPageReached guards it; onFiltersChange
	 * clears that flag and the rows. The footer row is added only in two-per-row mode.
	 */
	private void addNoMoreProduct_Msg() {
		FLog.v(TAG, "addNoMoreProduct_Msg");
		if (mLastPageReached) {
			FLog.d(TAG, "Last page already reached");
		} else {
			mLastPageReached = true;
			if (mProductsPerRow == 2) {
				mProductListRowData.add(new ProductListRowFooterData());
				mAdapter.notifyDataSetChanged();
			}
			if (mChangeListener != null) {
				mChangeListener.onChange();
			}
		}
	}

	/**
	 * Spaces become %20 and no other characters are encoded. The success callback hands the result
	 * to handleData, which clears mLoadingProducts.
	 */
	private void startLoading(final String url) {
		showLoadingProgressBar();
		final String urlLoading = url.replace(" ", "%20");
		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				hideLoadingProgressBar();
				handleData((ProductListData) obj);
			}

			@Override
			public void onError(Object error) {
				// Cleared before the dialogs so that a retry from either dialog can pass its
				// !mLoadingProducts check.
				mLoadingProducts = false;
				int errCode = 0;
				// The error arrives as an Integer code, and 2 is taken as "no network". While
				// mErrorDialogShown is set, further errors show no second dialog.
				if (error != null) {
					errCode = (Integer) error;
				}
				if ((errCode == Constants.TaskErrorCodes.NETWORK_ERROR) && !mErrorDialogShown) {
					handleNoNetworkCase(urlLoading);
				} else if (!mErrorDialogShown) {
					showDataFetchError(urlLoading);
				}
				hideLoadingProgressBar();
			}

			@Override
			public void onLoadingComplete() {
				hideLoadingProgressBar();
			}
		};
		FLog.d(TAG, "urlProductLoading :: " + urlLoading);
		// Kept in a field so that onFiltersChange and onDestroy can cancel it.
		mLoadProductsTask = new LoadDataAsync<ProductListData>(mActivity, listener, ProductListData.class, urlLoading,
				false, null, false);
		// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool
		// executor keeps this load from waiting behind other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mLoadProductsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			mLoadProductsTask.execute();
	}

	/**
	 * The OK button retries the same page URL unless the list ended or another load started
	 * meanwhile; any button press clears mErrorDialogShown so later errors can show a dialog
	 * again.
	 */
	private void handleNoNetworkCase(final String url) {

		mErrorDialogShown = true;
		ButtonClickListener listener = new ButtonClickListener() {
			@Override
			public void onBtnClick(int btnID) {
				mErrorDialogShown = false;
				if (btnID == R.id.dialogbtn_ok) {
					if (url != null) {
						if (!mLastPageReached && !mLoadingProducts) {
							mLoadingProducts = true;
							startLoading(url);
						}
					}
				}
			}
		};
		Utils.showNoNetworkMsg(mActivity, listener);
	}

	/**
	 * Same retry rule as handleNoNetworkCase, but with the generic data-fetch message.
	 */
	private void showDataFetchError(final String url) {

		mErrorDialogShown = true;
		ButtonClickListener listener = new ButtonClickListener() {
			@Override
			public void onBtnClick(int btnID) {
				mErrorDialogShown = false;
				if (btnID == R.id.dialogbtn_ok) {
					if (url != null) {
						if (!mLastPageReached && !mLoadingProducts) {
							mLoadingProducts = true;
							startLoading(url);
						}
					}
				}
			}
		};
		Utils.showDataFetchErrorMsg(mActivity, listener);
	}

	private void handleData(ProductListData obj) {
		// A null result or an empty product list ends paging through addNoMoreProduct_Msg.
		if (obj != null) {
			ArrayList<ProductData> list = (ArrayList<ProductData>) obj.getProductList();
			if (!list.isEmpty()) {
				// When mPage is 0 the response comes from the discovery fetch: its products are
				// not shown, and only its category, or the search flag, decides how paging starts.
				if (mPage == 0) {
					if (obj.getCategory() != null) {
						ProductCategoryDataObject categoryData = obj.getCategory().getProductCategoryData();
						if (categoryData != null) {
							mCategory_Id = categoryData.getEntity_id();
							mCategory_UrlPath = categoryData.getUrl_path();
							String urlFilterData = mFilterUtils.addFilters();
							// Rebuilds mUrl as a category search that carries the current filter
							// query; loadNextPage then appends the page number.
							mUrl = String.format("%s?category_ids=%s&categoryUrl=%s%s&&showOfs=1&%s",
									"http://www.shop.example/code/index.php/categories/search",
									categoryData.getEntity_id(),
									categoryData.getUrl_path(),
									(urlFilterData == null) ? "" : urlFilterData,
									"view_type=json&mobile_app=yes");
							mLoadingProducts = false;
							mPage++;
							loadNextPage();
							loadFilters();
							// Returns early so the mPage++ below does not run a second time;
							// mLoadingProducts was cleared before loadNextPage so its guard lets
							// page 1 through.
							return;
						} else {
							// A category object without category data ends the list without a
							// footer row, and no page is requested.
							mLastPageReached = true;
						}
					} else if (isSearch) {
						// A search keeps mUrl unchanged and starts paging with it.
						mLoadingProducts = false;
						mPage++;
						loadNextPage();
						loadFilters();
						return;
					}

				} else {
					// A paged response: count and limit are refreshed on every page, so the page
					// total follows the server.
					mProductCount = obj.getCount();
					mProductLimit = obj.getProduct_limit();
					mNumOfAvlPages = calNumofAvlPages();

					// The wish list is read only from page 1 and only in the two-per-row mode,
					// the one with mAdapter. It is used only when Gson built it as a
					// LinkedTreeMap, Gson's map type for untyped JSON objects.
					if ((mWishlists == null) && (mPage == 1) && (mAdapter != null)) {
						Object wishListObj = obj.getWishlists();
						if (wishListObj != null) {
							if (wishListObj instanceof LinkedTreeMap) {
								mWishlists = (Map<String, String>) wishListObj;
								mAdapter.setWishListData(mWishlists);
							}
						}
					}
					addProductItems(list);
				}
				// Also reached on a discovery response that has neither a category nor a search;
				// mPage then becomes 1, but no page is requested here.
				mPage++;

			} else {
				addNoMoreProduct_Msg();
			}

		} else {
			addNoMoreProduct_Msg();
		}
		// Cleared on every path except the early returns, which already cleared it before they
		// called loadNextPage.
		mLoadingProducts = false;
	}

	private void loadFilters() {
		if (mProductsPerRow != 1) {
			if (mFilterUtils != null && isFiltersRequired()) {
				// The filter options request reuses the filter URL with a fixed sort parameter
				// appended.
				mFilterUtils.setFilterUrl(getFilterUrl() + "&sort=new_bestselling");
				mFilterUtils.loadFilters(null, true);
			}
		}
	}

	private boolean isFiltersRequired() {
		if ((mLL_Filter != null) && (mProductsPerRow > 1)) {
			return true;
		}
		return false;
	}

	/**
	 * Requests page mPage unless the list ended or a load is running. Example: 45 products with a
	 * limit of 20 give 3 pages; after page 3 mPage is 4, which is greater than 3, so the footer is
	 * added and the guard below stops the fetch. While the limit is still 0 the page check is
	 * skipped.
	 */
	public void loadNextPage() {
		FLog.i(TAG, "loadNextPage :: mLoadingProducts : " + mLoadingProducts + "  mLastPageReached:: "
				+ mLastPageReached);
		if (mProductLimit != 0) {
			if (mPage > mNumOfAvlPages) {
				addNoMoreProduct_Msg();
			}
		}
		if (!mLastPageReached && !mLoadingProducts) {
			mLoadingProducts = true;
			String url = mUrl + "&&page=" + String.valueOf(mPage);

			startLoading(url);

		}
	}

	/**
	 * The first fetch. It sends no page parameter and leaves mPage at 0, so handleData treats the
	 * response as discovery.
	 */
	public void loadProducts() {
		if (!mLastPageReached && !mLoadingProducts) {
			mLoadingProducts = true;
			String url = mUrl;
			if (!url.contains("http://")) {
				// A relative path gets the shop host prefixed and is stored back into mUrl, so
				// later paging builds on the full URL.
				url = mUrl = "http://www.shop.example" + url;
			}
			startLoading(url);

		}
	}

	/**
	 * A URL set through setFilterUrl takes priority; otherwise one is built from the category id.
	 * Before discovery that id is 0 and the path is null, which String.format writes as "0" and
	 * "null".
	 */
	private String getFilterUrl() {
		String urlFilters = null;
		if (!TextUtils.isEmpty(mFilterUrl)) {
			urlFilters = String.format("%s&categoryUrl=%s&&showOfs=1",
					mFilterUrl, mCategory_UrlPath);
		} else {
			urlFilters = String.format("%s%s&categoryUrl=%s&&showOfs=1",
					"http://www.shop.example/code/index.php/listing/top_narrowby_data?category_ids=",
					mCategory_Id,
					mCategory_UrlPath);
		}
		return urlFilters;
	}

	public void setFilterUrl(String filterUrl) {
		mFilterUrl = filterUrl;
	}

	/**
	 * One-per-row item tap: the view's tag must be an Integer position, which is passed to the
	 * listener's onChange(int).
	 */
	OnClickListener mClickListener_LeftPanelItem = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view instanceof LinearLayout || view instanceof ImageView) {
				Object pos = view.getTag();
				if (pos != null) {
					if (pos instanceof Integer) {
						if (mChangeListener != null) {
							mChangeListener.onChange((Integer) view.getTag());
						}

					}
				}
			}
		}
	};

	/**
	 * Grid item tap: the view's tag is the product's JSON map. The flat list is stored in the
	 * application object, and the product page receives the list URL, mPage and the total count
	 * along with the product.
	 */
	OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {

			if (view instanceof LinearLayout || view instanceof ImageView) {
				Object productDataObj = view.getTag();
				if (productDataObj != null) {
					if (productDataObj instanceof Map) {
						((MeldalinApplication) mActivity.getApplication())
								.setLoadedProductList(mLoadedProducts);
						Intent intent = new Intent(mActivity, ProductPageActivity.class);
						intent.putExtra("url_path", ""
								+ ((Map<String, Object>) productDataObj).get("url_path")
										.toString());
						intent.putExtra("entity_id", ""
								+ ((Map<String, Object>) productDataObj).get("entity_id")
										.toString());
						intent.putExtra("list_url", mUrl);
						intent.putExtra("numloadedpages", mPage);
						intent.putExtra("total_products_num", mProductCount);
						// A positive origin passed to this Activity is forwarded unchanged;
						// otherwise the origin is derived from this Activity's class name.
						int from_which_activity = mActivity.getIntent().getIntExtra(
								"from_which_activity", -1);
						if (from_which_activity > 0) {
							intent.putExtra("from_which_activity", from_which_activity);
						}
						else {
							intent.putExtra("from_which_activity",
									Utils.getActivityType(mActivity.getClass().getName()));
						}
						if (mActivity instanceof Events_ListItem_Activity) {
							String localytics_event_identifier = ((Events_ListItem_Activity)mActivity)
									.getLocalyticsEventIdentifier();
							if(!TextUtils.isEmpty(localytics_event_identifier)){
								intent.putExtra("localytics_event_identifier", localytics_event_identifier);
							}
						}
						mActivity.startActivity(intent);

					}
				}
			}
		}
	};

	/**
	 * Applies a new filter selection and reloads from page 1; the discovery fetch is not repeated,
	 * because the category or search is already known.
	 */
	public void onFiltersChange(SelectedFilters selectedfilters) {
		FLog.v(TAG, "onFilterChange");
		if (isSearch) {
			// cutom search
			mUrl = mUrl.replace(mFilterUtils.addFilters(), "");
			mFilterUtils.setSelectedFilters(selectedfilters);
			mUrl = mUrl + mFilterUtils.addFilters();

		} else {
			mFilterUtils.setSelectedFilters(selectedfilters);

			String urlFilterData = mFilterUtils.addFilters();
			mUrl = String.format("%s?category_ids=%s&categoryUrl=%s%s&&showOfs=1&%s",
					"http://www.shop.example/code/index.php/categories/search", mCategory_Id,
					mCategory_UrlPath,
					(urlFilterData == null) ? "" : urlFilterData,
					"view_type=json&mobile_app=yes");
		}

		// Page 1 is next because discovery is skipped; the count, limit and page total are zeroed
		// so loadNextPage skips its page check until the new first page arrives.
		mPage = 1;
		if (mFilterUtils != null) {
			if (mFilterUtils.getSelectedFilters() != null) {
				// Reports the selected sort type to analytics, looked up by the sort index.
				mFilterUtils.sendLocalyticsData_Filters(
						Constants.Filter.Type.SORT,
						Constants.Filter.Sort_Types.get(mFilterUtils.getSelectedFilters()
								.getSortIndex()));
			}
		}
		mProductCount = 0;
		mProductLimit = 0;
		mNumOfAvlPages = 0;
		mNumOfProducts = 0;
		// Brand and event screens keep their header row at index 0; every other row is dropped.
		if ((mActivity instanceof BrandsListItemActivity) || (mActivity instanceof Events_ListItem_Activity)) {
			if ((mProductListRowData != null) && (!mProductListRowData.isEmpty())) {
				BaseProductListRow rowItemat0 = mProductListRowData.get(0);
				if (rowItemat0 != null && rowItemat0 instanceof ProductListRowHeaderData) {
					mProductListRowData.clear();
					mProductListRowData.add(rowItemat0);
				} else {
					mProductListRowData.clear();
				}
			}
		} else {
			mProductListRowData.clear();
		}

		mAdapter.notifyDataSetChanged();
		mLoadedProducts.clear();
		if (mChangeListener != null) {
			mChangeListener.onChange();
		}
		// A page still loading for the old filters is dropped. Both flags are cleared so the
		// guard in loadNextPage lets the reload through.
		if (mLoadProductsTask != null) {
			mLoadProductsTask.cancel(true);
		}
		mLoadingProducts = false;
		mLastPageReached = false;
		loadNextPage();

	}

	/**
	 * After this mLoadedProducts is null, so this must be the last call on the instance; the
	 * application's shared list is cleared too.
	 */
	public void onDestroy() {
		mFilterUtils.onDestroy();
		if (mLoadProductsTask != null) {
			if (mLoadProductsTask.getStatus() != AsyncTask.Status.FINISHED) {
				mLoadProductsTask.cancel(true);
			}
		}

		mLoadedProducts = null;
		((MeldalinApplication) mActivity.getApplication()).setLoadedProductList(null);

	}

	/**
	 * The visibility checks skip redundant setVisibility calls.
	 */
	private void hideLoadingProgressBar() {
		if (mProgressBar != null) {
			if (mProgressBar.getVisibility() == View.VISIBLE) {
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}

	private void showLoadingProgressBar() {
		if (mProgressBar != null) {
			if (mProgressBar.getVisibility() != View.VISIBLE) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Heart button tap: requires a login. The button's Boolean tag holds the current state, and a
	 * missing tag counts as not favourite. The product map is read from the button's grandparent
	 * view.
	 */
	OnClickListener mClickListenerFavBtn = new OnClickListener() {
		@Override
		public void onClick(final View v) {

			if (!Utils.isLoggedIn(mActivity)) {
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.not_logged_in_msg),
						Toast.LENGTH_LONG).show();
				return;
			}

			Object tagObject = v.getTag();
			boolean isFav = false;
			if (tagObject != null) {
				if (tagObject instanceof Boolean) {
					isFav = (Boolean) tagObject;
				}
			}
			View viewParent = (View) v.getParent();
			if (viewParent != null) {
				View viewGrandParent = (View) viewParent.getParent();
				if (viewGrandParent != null) {
					Object productDataObj = viewGrandParent.getTag();
					if (productDataObj != null) {
						if (productDataObj instanceof Map) {
							String productId = null;
							Object entityIdObj = ((Map<String, Object>) productDataObj).get("entity_id");
							if (entityIdObj != null) {
								// Gson parses untyped JSON numbers as Double, so an id of 1234.0
								// becomes "1234"; ids of any other type give no productId, and
								// nothing is sent.
								if (entityIdObj instanceof Double) {
									productId = String.valueOf(((Double) entityIdObj).intValue());
								}
							}
							if (!TextUtils.isEmpty(productId)) {
								if (!isFav) {
									addProductToFav(v, productId, (Map<String, Object>) productDataObj);
								} else {
									removefromFavList(v, productId, (Map<String, Object>) productDataObj);
								}
							}
						}

					}
				}
			}
		}
	};

	/**
	 * Only a completed response is handled; errors and the no-argument completion are ignored, so
	 * a failed request leaves the button unchanged.
	 */
	public void addProductToFav(final View v, String productId,
			final Map<String, Object> productDataObj) {

		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				handleAddWishListItemData(v, (JSONObject) obj, productDataObj);
			}

			@Override
			public void onError(Object error) {
			}

			@Override
			public void onLoadingComplete() {
			}
		};

		WishListUtils wishListUtils = new WishListUtils(mActivity);
		wishListUtils.addTofavorite(listener, productId);
	}

	/**
	 * Maps product id strings to "1" for wish-listed products; filled from the first page's
	 * wishlists or created on the first successful add, and shared with mAdapter.
	 */
	private Map<String, String> mWishlists;

	/**
	 * optBoolean gives false when "success" is missing, which shows the server error dialog. On
	 * success the icon and tag switch to favourite, the id joins mWishlists, and analytics is
	 * sent.
	 */
	private void handleAddWishListItemData(View v, JSONObject jsonObj, final Map<String, Object> productDataObj) {
		boolean success = false;
		if (jsonObj != null) {
			success = jsonObj.optBoolean("success");
		}
		if (success) {
			FLog.e(TAG, "Added to favorite");
			((ImageButton) v).setImageResource(R.drawable.ic_heart_on);
			v.setTag(true);
			String productId = null;
			if (productDataObj != null) {
				Object entityIdObj = productDataObj.get("entity_id");
				if (entityIdObj != null) {
					if (entityIdObj instanceof Double) {
						productId = String.valueOf(((Double) entityIdObj).intValue());
					}
				}
				if (!TextUtils.isEmpty(productId)) {
					if (mWishlists == null) {
						mWishlists = new HashMap<String, String>();
					}
					mWishlists.put(productId, "1");
					mAdapter.setWishListData(mWishlists);
				}
			}
			sendLocalyticsData_Product_fav(true, productDataObj);
		} else {
			FLog.e(TAG, "addtofav response message is null");
			showServerError();
		}
	}

	/**
	 * Removal needs the wish list id kept by the application; when it is empty no request is sent
	 * and the tap has no effect.
	 */
	private void removefromFavList(final View v, String productId, final Map<String, Object> productDataObj) {

		LoadingListener listener = new LoadingListener() {

			@Override
			public void onLoadingComplete(Object obj) {
				handleRemoveWishListItemData(v, (JSONObject) obj, productDataObj);
			}

			@Override
			public void onError(Object error) {
			}

			@Override
			public void onLoadingComplete() {
			}
		};

		String wishListid = ((MeldalinApplication) mActivity.getApplication()).getWishListId();
		if (!TextUtils.isEmpty(wishListid)) {
			WishListUtils wishListUtils = new WishListUtils(mActivity);
			wishListUtils.removeItemFromWishList(listener, wishListid, productId, null, true);
		}
	}

	/**
	 * Mirror of handleAddWishListItemData: on success the icon and tag switch off, and the id is
	 * removed only if mWishlists already exists.
	 */
	private void handleRemoveWishListItemData(View v, JSONObject jsonObj, final Map<String, Object> productDataObj) {
		boolean success = false;
		if (jsonObj != null) {
			success = jsonObj.optBoolean("success");
		}
		if (success) {
			FLog.e(TAG, "removed from favorite list");
			((ImageButton) v).setImageResource(R.drawable.ic_heart_off_grey);
			v.setTag(false);

			String productId = null;
			if (productDataObj != null) {
				Object entityIdObj = productDataObj.get("entity_id");
				if (entityIdObj != null) {
					if (entityIdObj instanceof Double) {
						productId = String.valueOf(((Double) entityIdObj).intValue());
					}
				}
				if (!TextUtils.isEmpty(productId)) {
					if (mWishlists != null) {
						mWishlists.remove(productId);
						mAdapter.setWishListData(mWishlists);
					}
				}
			}
			sendLocalyticsData_Product_fav(false, productDataObj);

		} else {
			FLog.e(TAG, "removed from favorite response message is null");
			showServerError();
		}

	}

	/**
	 * Sends the favourite change to analytics. Each product field is used only when its JSON value
	 * has the expected type; otherwise it stays null.
	 */
	private void sendLocalyticsData_Product_fav(boolean isAdded, Map<String, Object> productObj) {
		if (productObj != null) {
			String productId = null;
			String productName = null;
			String categoryName = null;
			String brand = null;
			String eventCode = null;
			String eventTitle = null;
			Object entityIdObj = productObj.get("entity_id");
			if (entityIdObj != null) {
				if (entityIdObj instanceof Double) {
					productId = String.valueOf(((Double) entityIdObj).intValue());
				}
			}
			Object nameObj = productObj.get("name_in");
			if (nameObj != null) {
				if (nameObj instanceof String) {
					productName = productObj.get("name_in").toString();
				}
			}

			Object categoryObj = productObj.get("category_name");
			if (categoryObj != null) {
				if (categoryObj instanceof String) {
					categoryName = categoryObj.toString();
				}
			}

			Object brandObj = productObj.get("brand_in");
			if (brandObj != null) {
				if (brandObj instanceof String) {
					brand = brandObj.toString();
				}
			}

			if (mActivity instanceof Events_ListItem_Activity) {
				String localytics_event_identifier = ((Events_ListItem_Activity) mActivity)
						.getLocalyticsEventIdentifier();
				if (!TextUtils.isEmpty(localytics_event_identifier)) {
					try {
						// An identifier such as "SALE12 : Summer" gives the code "SALE12" and the
						// title "Summer".
						String[] event_identifier = localytics_event_identifier.split(":");
						if(!TextUtils.isEmpty(event_identifier[0]))
							eventCode = event_identifier[0].trim();
						if(!TextUtils.isEmpty(event_identifier[1]))
							eventTitle = event_identifier[1].trim();
					} catch (Exception e) {
						// identifier without a title part: keep what was parsed
					}
				}
			}
			Utils.sendLocalyticsData_Product_fav(isAdded, productId, productName, categoryName, brand, eventCode,
					eventTitle);
		}
	}

	/**
	 * No dialog is shown while the Activity is finishing.
	 */
	private void showServerError() {
		if (!mActivity.isFinishing()) {
			ErrorDialog dialog = new ErrorDialog(mActivity,
					mActivity.getResources().getString(R.string.server_error_failure_header),
					mActivity.getResources().getString(R.string.server_error_failure_msg), null);
			dialog.show();
		}
	}
}
