/*
 * Holds the two products shown side by side in one list row, slot 0 and slot 1. Both start null
 * and stay null until set, so readers must allow for an empty slot.
 */
package com.meldalin.data;

/**
 * Row data(Row which holds two products) 
 */
public class ProductListRowData extends BaseProductListRow
{
	private ProductData mProductItemData_at_0=null;
	private ProductData mProductItemData_at_1=null;

	public ProductData getProductItemData_at_1()
	{
		return mProductItemData_at_1;
	}

	public void setProductItemData_at_1(ProductData mProductItemData_at_1) 
	{
		this.mProductItemData_at_1 = mProductItemData_at_1;
	}

	public ProductData getProductItemData_at_0() 
	{
		return mProductItemData_at_0;
	}

	public void setProductItemData_at_0(ProductData mProductItemData_at_0) 
	{
		this.mProductItemData_at_0 = mProductItemData_at_0;
	}
}
