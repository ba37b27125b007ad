/*
 * Wraps one ProductCategoryDataObject, created eagerly and exposed by getter.
 */
package com.meldalin.data;

public class ProductCategoryData 
{
	private ProductCategoryDataObject _fields = new ProductCategoryDataObject();

	public ProductCategoryDataObject getProductCategoryData() 
	{
		return _fields;
	}
	
}
