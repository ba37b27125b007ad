/*
 * Marks a footer row in the product list, carrying its data in an Android Bundle set by the
 * caller.
 */
package com.meldalin.data;

import android.os.Bundle;

public class ProductListRowFooterData  extends BaseProductListRow
{
	private Bundle mProductFooter;

	public Bundle getProductFooter() 
	{
		return mProductFooter;
	}

	public void setProductFooter(Bundle mProductFooter) 
	{
		this.mProductFooter = mProductFooter;
	}
	
}
