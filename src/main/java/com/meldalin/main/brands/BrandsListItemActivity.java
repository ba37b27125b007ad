/*
 * Shows the products of the brand whose id and name arrive as intent extras. onCreate titles the
 * screen with the capitalised name, builds a search path and a filter URL from the two values, and
 * hands both to a product list fragment it adds to the layout, then records an analytics event.
 * Activity results are forwarded to that fragment.
 */
package com.meldalin.main.brands;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meldalin.main.BaseActivity;
import com.meldalin.main.Fragment_ProductList;
import com.meldalin.main.R;
import com.meldalin.utils.FLog;
import com.meldalin.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class BrandsListItemActivity extends BaseActivity {
	private String mBrandId;
	private String mBrandValue;
	private Fragment_ProductList productListFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_item_list);
		// brand_id must be present, because String.replace below throws on a null replacement.
		mBrandId = getIntent().getStringExtra("brand_id");
		mBrandValue = getIntent().getStringExtra("brand_value");
		if(!TextUtils.isEmpty(mBrandValue)){
			setActivityTitle(Utils.getStrCapitalized(mBrandValue));
		}
		String strTemplate = "/code/index.php/categories/search?brand_id=%brand_id%&brand=%brand_value%&categoryUrl=&sort=new_bestselling";
		// Placeholders are replaced with the extra values, the brand URL-encoded.
		String url = strTemplate.replace("%brand_id%", mBrandId).replace("%brand_value%", Uri.encode(mBrandValue));
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("brand_id", mBrandId);
		productListFragment = new Fragment_ProductList();
		productListFragment.setArguments(bundle);
		// The filter URL is the fixed prefix, then the id, then "&brand=" and the encoded name.
		String filterUrl = String.format("%s%s&brand=%s","http://www.shop.example/code/index.php/listing/top_narrowby_data?brand_id=",mBrandId,Uri.encode(mBrandValue));
		productListFragment.setFilterUrl(filterUrl);
		getSupportFragmentManager().beginTransaction().add(R.id.brand_item_list,productListFragment).commit();
		sendLocalyticsData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		setActivityCategoryAs_Brands();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to the fragment created in onCreate.
		productListFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	private void sendLocalyticsData() {
		// Sends the raw id and name under the "Brands" event.
		Map<String, String> values = new HashMap<String, String>();
		values.put("Brand Id", mBrandId);
		values.put("Brand Value", mBrandValue);
		Utils.sendLocalyticsData("Brands", values);
		FLog.i("Localytics :: sending Brands data");
	}
	
}
