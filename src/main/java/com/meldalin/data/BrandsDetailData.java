/*
 * Wraps the brand map from a brand details response and reads single fields from it by key.
 */
package com.meldalin.data;

import java.util.Map;

public class BrandsDetailData {

	private Map<String, String> brand;

	@Override
	public String toString() {
		return "" + brand;
	}
	
	/**
	 * Returns an empty string when no map was set, but null when the map lacks the key.
	 */
	public String getImgBig(){
		return this.brand != null ? this.brand.get("img_big") : "";
	}
	
	public String getImgMedium(){
		return this.brand != null ? this.brand.get("img_medium") : "";
	}
	
	public String getBrandDesc(){
		return this.brand != null ? this.brand.get("descr") : "";
	}

	public Map<String, String> getBrand() {
		return brand;
	}

	public void setBrand(Map<String, String> brand) {
		this.brand = brand;
	}
}
