/*
 * Groups the filter sets of a product listing. Product, size group category, size, brand, sale
 * value and color filters are string-keyed maps with untyped values, and price filters are a typed
 * list. The constructor makes every collection empty, so a fresh instance never returns null from
 * a getter; only passing null to a setter changes that. Getters hand out the stored collections,
 * so callers that add entries change this object.
 */
package com.meldalin.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FiltersData {

	/**
	 * Values are typed Object, so readers must check and cast each value before use.
	 */
	private Map<String, Object> product_filters;
	private Map<String, Object> size_group_category_filters;
	private Map<String, Object> size_filters;
	private Map<String, Object> brand_filters;
	private Map<String, Object> sale_value_filters;
	private Map<String, Object> color_filters;
	private List<FiltersPriceData> price_filters;

	/**
	 * Empty collections rather than null let callers iterate a filter group even when no response
	 * filled it.
	 */
	public FiltersData() {
		product_filters = new HashMap<String, Object>();
		size_group_category_filters = new  HashMap<String, Object>();
		size_filters= new HashMap<String, Object>();
		brand_filters= new HashMap<String, Object>();
		sale_value_filters = new HashMap<String, Object>();
		color_filters = new HashMap<String, Object>();
		price_filters = new ArrayList<FiltersPriceData>();
	}

	public Map<String, Object> getProduct_filters() {
		return product_filters;
	}

	public void setProduct_filters(Map<String, Object> product_filters) {
		this.product_filters = product_filters;
	}

	public Map<String, Object> getSize_group_category_filters() {
		return size_group_category_filters;
	}

	public void setSize_group_category_filters(
			Map<String, Object> size_group_category_filters) {
		this.size_group_category_filters = size_group_category_filters;
	}

	public Map<String, Object> getSize_filters() {
		return size_filters;
	}

	public void setSize_filters(Map<String, Object> size_filters) {
		this.size_filters = size_filters;
	}

	public Map<String, Object> getBrand_filters() {
		return brand_filters;
	}

	public void setBrand_filters(Map<String, Object> brand_filters) {
		this.brand_filters = brand_filters;
	}

	public Map<String, Object> getSale_value_filters() {
		return sale_value_filters;
	}

	public void setSale_value_filters(Map<String, Object> sale_value_filters) {
		this.sale_value_filters = sale_value_filters;
	}

	public Map<String, Object> getColor_filters() {
		return color_filters;
	}

	public void setColor_filters(Map<String, Object> color_filters) {
		this.color_filters = color_filters;
	}

	public List<FiltersPriceData> getPrice_filters() {
		return price_filters;
	}

	public void setPrice_filters(List<FiltersPriceData> price_filters) {
		this.price_filters = price_filters;
	}
}
