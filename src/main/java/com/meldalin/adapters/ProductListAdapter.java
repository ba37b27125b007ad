/*
 * Feeds a list of product rows to an Android list view, choosing one of three row layouts by the
 * row's class: a header, a row of up to two products, or a footer. getView reuses rows through
 * holder objects kept in each view's tag, and binds product slots through ProductUtils with the
 * shared click listeners and wish list map. What the header shows depends on the hosting activity.
 * Brand pages fetch brand details in the background when the header is first inflated and cache
 * them in a Bundle. Event pages read everything from the header row's own Bundle.
 */
package com.meldalin.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldalin.data.BaseProductListRow;
import com.meldalin.data.BrandsDetailData;
import com.meldalin.data.ProductData;
import com.meldalin.data.ProductListRowData;
import com.meldalin.data.ProductListRowFooterData;
import com.meldalin.data.ProductListRowHeaderData;
import com.meldalin.main.LoadingListener;
import com.meldalin.main.R;
import com.meldalin.main.ShowTxtContentActivity;
import com.meldalin.main.brands.BrandsListItemActivity;
import com.meldalin.main.events.Events_ListItem_Activity;
import com.meldalin.tasks.LoadDataAsync;
import com.meldalin.utils.ProductUtils;
import com.meldalin.views.MeldalinTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

public class ProductListAdapter extends BaseAdapter  {

	private static final String TAG = ProductListAdapter.class.getSimpleName();
	
	/**
	 * View type ids returned by getItemViewType. A position out of range, or a row of any other
	 * class, gets 0, so the ids in use run from 0 to 3.
	 */
	private static final int TYPE_HEADER = 1;
	private static final int TYPE_PRODUCT_ITEM = 2;
	private static final int TYPE_FOOTER = 3;
	/**
	 * The owner's list is stored as given, not copied, so the owner's changes appear once the list
	 * is redrawn; null counts as empty in getCount.
	 */
	public ArrayList<BaseProductListRow> mItems = null;
	private LayoutInflater mInflater;
	private Activity mActivity;
	private View.OnClickListener mClickListener; 
	private View.OnClickListener mClickListenerFavBtn;
	/**
	 * Passed unchanged to every product bind; null until setWishListData is called.
	 */
	private Map<String, String> mWishListData;

	/**
	 * Brand image and description, set once the brand details load. A null value here is also what
	 * makes getView start that load.
	 */
	private Bundle mArgsBrandsHeader = null;
	
	public ProductListAdapter(Activity context,
		 ArrayList<BaseProductListRow> items, View.OnClickListener clickListener, View.OnClickListener clickListenerFavBtn) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
		mActivity = context;
		mClickListener = clickListener;
		mArgsBrandsHeader = null;
		mClickListenerFavBtn = clickListenerFavBtn;
	}	
	
	public void setWishListData(Map<String, String> wishlistData){
		mWishListData = wishlistData;
	}
	
	@Override
	public int getCount() {		
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public BaseProductListRow getItem(int pos) {
		return mItems.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids change when rows move.
		return pos;
	}
	
	@Override
	 public int getItemViewType(int position) {
        BaseProductListRow productListRowDataObj;
        // A position past the end yields type 0 instead of throwing.
        try{
        	productListRowDataObj = mItems.get(position);
        	if (productListRowDataObj instanceof ProductListRowHeaderData)
        		return TYPE_HEADER;
        	
            if (productListRowDataObj instanceof ProductListRowData)
                return TYPE_PRODUCT_ITEM;	
            
            if (productListRowDataObj instanceof ProductListRowFooterData)
                return TYPE_FOOTER;

        }catch(IndexOutOfBoundsException e){
        	// out of range: fall back to the default view type
        }
        
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // The list uses type ids as indexes into its recycle pools, so this must exceed the
        // largest id returned above, which is 3.
        return 4;
    }
	
    @Override
	public View getView(int pos, View convertView, ViewGroup parent) {
    	BaseProductListRow productListRowDataObj = mItems.get(pos);
    	int type = getItemViewType(pos);
		switch(type){
		case TYPE_HEADER:
			HolderHeader holderHeader;
			// A recycled view of the same type already carries its holder in the tag, so inflation
			// and stub setup happen only for new views.
			if(convertView == null){
				holderHeader = new HolderHeader();
				convertView = (LinearLayout) mInflater.inflate(R.layout.layout_product_item_row_header,
						null);
				// Brand pages inflate the stub with its default layout and request brand details
				// only while none are cached; the callback stores the result and fills this header
				// view.
				if(mActivity instanceof BrandsListItemActivity){
					ViewStub productViewStub_Header = (ViewStub)convertView.findViewById(R.id.productViewStub_Header);
					holderHeader.productViewAt_Header = productViewStub_Header.inflate();	
					if(mArgsBrandsHeader == null){
						loadBrandDetails(holderHeader.productViewAt_Header, 
								((ProductListRowHeaderData) productListRowDataObj).getProductHeader());
					}
				}
				else if(mActivity instanceof Events_ListItem_Activity){					
					ViewStub productViewStub_Header = (ViewStub)convertView.findViewById(R.id.productViewStub_Header);
					// The layout must be set before inflate, and a stub can be inflated only once,
					// which is why the inflated view is kept in the holder.
					productViewStub_Header.setLayoutResource(R.layout.layout_event_details_header);					
					holderHeader.productViewAt_Header = productViewStub_Header.inflate();						
				}
				convertView.setTag(holderHeader);
			}
			else
				holderHeader = (HolderHeader) convertView.getTag();
			// Bound on every call: the brand header from the cached bundle, which shows nothing
			// until the load finishes, and the events header from the row's own bundle. For any
			// other activity the holder's view is null and the header is not filled.
			if(holderHeader.productViewAt_Header != null && mActivity instanceof BrandsListItemActivity){
				setBrandsPageHeader(holderHeader.productViewAt_Header);
			}
			else if(holderHeader.productViewAt_Header != null && mActivity instanceof Events_ListItem_Activity){
				setEventsPageHeader(holderHeader.productViewAt_Header, 
											((ProductListRowHeaderData) productListRowDataObj).getProductHeader());
			}
			break;						
		case TYPE_PRODUCT_ITEM:
			Holder holder;
			if(convertView == null){
				holder = new Holder();
				convertView = (LinearLayout) mInflater.inflate(R.layout.layout_product_item_row,
						null);
				// Each product row shows two products side by side, from two stubs inflated once
				// per new view.
				ViewStub productViewStub_0 = (ViewStub)convertView.findViewById(R.id.productViewStub_at_0); 
				holder.productViewAt_0 = productViewStub_0.inflate();
				
				ViewStub productViewStub_1 = (ViewStub)convertView.findViewById(R.id.productViewStub_at_1);
				holder.productViewAt_1 = productViewStub_1.inflate();
				convertView.setTag(holder);
			}
			else
				holder = (Holder) convertView.getTag();
			
			ProductData productDataObj_0 = 
				((ProductListRowData) productListRowDataObj).getProductItemData_at_0();
			
			ProductData productDataObj_1 = 
					((ProductListRowData) productListRowDataObj).getProductItemData_at_1();
			
			if(holder.productViewAt_0 != null && productDataObj_0 != null){
				// Both slots receive the row position pos, not a per-product index.
				ProductUtils.setProductInfo(mActivity,
						(LinearLayout) holder.productViewAt_0,
						productDataObj_0.getProductData(), mClickListener, mClickListenerFavBtn, pos, mWishListData, ProductUtils.ScreenType.LISTING_PAGE);			
			}
			if(holder.productViewAt_1 != null && productDataObj_1 != null){
				holder.productViewAt_1.setVisibility(View.VISIBLE);
				ProductUtils.setProductInfo(mActivity,
						(LinearLayout) holder.productViewAt_1,
						productDataObj_1.getProductData(), mClickListener, mClickListenerFavBtn, pos, mWishListData, ProductUtils.ScreenType.LISTING_PAGE);		
			}
			else if(holder.productViewAt_1 != null)
				holder.productViewAt_1.setVisibility(View.INVISIBLE);
			
			break;		
		case TYPE_FOOTER:			
			HolderFooter holderFooter;			
			// The footer needs no binding; it is inflated once and reused as is.
			if(convertView == null){
				holderFooter = new HolderFooter();
				convertView = (LinearLayout) mInflater.inflate(R.layout.layout_product_item_row_footer, null);
				convertView.setTag(holderFooter);
			}
			else
				holderFooter = (HolderFooter) convertView.getTag();
			break;		
    	} 	
		
		return convertView;
	}

	/**
	 * Does nothing until loadBrandDetails has filled mArgsBrandsHeader, then shows the banner
	 * image and HTML description.
	 */
	private void setBrandsPageHeader(View productViewAt_Header) {
		if(mArgsBrandsHeader != null){
			productViewAt_Header.setVisibility(View.VISIBLE);
			ImageView iv_BrandBannerImage = (ImageView)productViewAt_Header.findViewById(R.id.brand_banner_img);
			MeldalinTextView tv_BrandDesc = (MeldalinTextView)productViewAt_Header.findViewById(R.id.tv_brand_desc);
			
			String brandImg = mArgsBrandsHeader.getString("brand_image");
			String brandDesc = mArgsBrandsHeader.getString("brand_desc");
			
			// The image name from the response is appended to a fixed media base path.
			String imgLoadUrl = "http://static.shop.example/media/amshopby/" + brandImg;
			
			Picasso.with(mActivity)
			.load(imgLoadUrl)
			.noFade()
			.into(iv_BrandBannerImage);
			
			// An empty or null description leaves the text view as inflated.
			if(!TextUtils.isEmpty(brandDesc))
				tv_BrandDesc.setText(Html.fromHtml(brandDesc));
		}
	}
	
	
	/**
	 * Starts a background request for the brand named by args, so args must hold brand_id; on
	 * success the details are cached and drawn into the given header view.
	 */
	private void loadBrandDetails(final View productViewAt_Header, 
							Bundle args) {
		LoadingListener listener = new LoadingListener() {
			
			@Override
			public void onLoadingComplete(Object response) {
				// A null response leaves the header unfilled, and the other two callbacks do
				// nothing.
				if(response != null){
					BrandsDetailData brandDetails = (BrandsDetailData)response;
					// These keys must match the ones setBrandsPageHeader reads.
					mArgsBrandsHeader  = new Bundle();
					mArgsBrandsHeader.putString("brand_image", brandDetails.getImgMedium());
					mArgsBrandsHeader.putString("brand_desc", brandDetails.getBrandDesc());	
					
					setBrandsPageHeader(productViewAt_Header);
				}
					
			}
			
			@Override
			public void onLoadingComplete() {
			}
			
			@Override
			public void onError(Object error) {
			}
		};
		// brand_id comes from the header row's bundle and is joined into the query string.
		String brand_id = args.getString("brand_id");
		String urlToLoad = "http://www.shop.example/code/index.php/data/getBrandPageInfo?brand_id="
							+brand_id +  
							"&view_type=json&mobile_app=yes";
        LoadDataAsync<BrandsDetailData> asynTask = 
        		new LoadDataAsync<BrandsDetailData>(mActivity, listener, 
        				BrandsDetailData.class, urlToLoad, false, null, false);
        
        // From Honeycomb on, execute runs tasks one at a time on a shared serial executor; the
        // thread pool lets this request run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asynTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asynTask.execute();
	}
	
	/**
	 * Fills the event header from args; a null bundle leaves the header untouched.
	 */
	private void setEventsPageHeader(View productViewAt_Header, 
						Bundle args) {
		if(args != null){
			productViewAt_Header.setVisibility(View.VISIBLE);
			
			// Final so the click listener below can capture them.
			final String imgurl = args.getString("imgurl");
			final String title = args.getString("title");
			final String subtitle = args.getString("subtitle");
			final String desc = args.getString("desc");
			String timeTxt = args.getString("timetxt");
			
			ImageView iv_EventBanner = (ImageView)productViewAt_Header.findViewById(R.id.iv_event_bg);
			MeldalinTextView tv_EventEndDetails = (MeldalinTextView)productViewAt_Header.findViewById(R.id.tv_endTime);
			MeldalinTextView tv_EventTitle = (MeldalinTextView)productViewAt_Header.findViewById(R.id.tv_event_title);
			MeldalinTextView tv_EventSubTitle = (MeldalinTextView)productViewAt_Header.findViewById(R.id.tv_event_subtitle);
			MeldalinTextView tv_EventDesc = (MeldalinTextView)productViewAt_Header.findViewById(R.id.tv_eventdetail);
			
			// Set on every bind, so a recycled header opens the current event's text; a tap does
			// nothing when desc is null or empty.
			tv_EventDesc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(desc != null && !desc.isEmpty()){
						Intent showTxtContentActivityIntent = new Intent(mActivity, ShowTxtContentActivity.class);
						showTxtContentActivityIntent.putExtra("activity_title", title);
						showTxtContentActivityIntent.putExtra("text_content", desc);
						showTxtContentActivityIntent.putExtra("is_html", true);
						mActivity.startActivity(showTxtContentActivityIntent);
					}
				}
			});
			
			String imgLoadUrl = "http://www.shop.example/media/" + imgurl;
			
			Picasso.with(mActivity)
			.load(imgLoadUrl)
			.noFade()
			.into(iv_EventBanner);
			
			// Title, subtitle and description are HTML; the subtitle is made visible only when
			// present.
			if(!TextUtils.isEmpty(title))
				tv_EventTitle.setText(Html.fromHtml(title));
			
			if(!TextUtils.isEmpty(subtitle)){
				tv_EventSubTitle.setText(Html.fromHtml(subtitle));
				tv_EventSubTitle.setVisibility(View.VISIBLE);
			}
			
			if(!TextUtils.isEmpty(desc)){
				tv_EventDesc.setText(Html.fromHtml(desc));
			}
			
			// With no time text the end time line is removed from the layout.
			if(!TextUtils.isEmpty(timeTxt)){
				tv_EventEndDetails.setText(timeTxt);
			}
			else{
				tv_EventEndDetails.setVisibility(View.GONE);
			}
			
		}
	}

	/**
	 * Caches the two inflated product slot views of a product row.
	 */
	static class Holder{
		View productViewAt_0;
		View productViewAt_1;
	}
	
	/**
	 * productViewAt_Header stays null when the activity is neither a brand nor an events page.
	 */
	static class HolderHeader{
		View productViewAt_Header;
	}
	
	static class HolderFooter{
		MeldalinTextView tvFooterTxt;
	}
	
}
