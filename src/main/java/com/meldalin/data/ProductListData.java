package com.meldalin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a product listing. category is only sent with the answer that resolves a category
 * page; wishlists maps the signed-in customer's wish-listed product ids to "1".
 */
public class ProductListData {

	private List<ProductData> products = new ArrayList<ProductData>();
	private ProductCategoryData category;
	private int count;
	private int product_limit;
	private Object wishlists;

	public List<ProductData> getProductList() {
		return products;
	}

	public ProductCategoryData getCategory() {
		return category;
	}

	public int getCount() {
		return count;
	}

	public int getProduct_limit() {
		return product_limit;
	}

	public Object getWishlists() {
		return wishlists;
	}
}
