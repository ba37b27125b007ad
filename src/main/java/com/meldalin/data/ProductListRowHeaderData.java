/*
 * Marks a header row in the product list, carrying its data in an Android Bundle set by the
 * caller.
 */
package com.meldalin.data;

import android.os.Bundle;

public class ProductListRowHeaderData extends BaseProductListRow
{

	private Bundle mProductHeader;

	public Bundle getProductHeader() 
	{
		return mProductHeader;
	}

	public void setProductHeader(Bundle mProductHeader) 
	{
		this.mProductHeader = mProductHeader;
	}
	
}
