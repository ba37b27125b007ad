/*
 * Holds one brand entry from the brands listing: its id, small and medium logo references, URL,
 * display value and inventory count, all kept as strings behind plain getters and setters.
 */
package com.meldalin.data;

public class AllBrandsDataObject {

	private String brand_id;

	private String small_brand_logo;
	private String medium_brand_logo;
	
	private String brand_url;
	private String brand_value;
	/**
	 * Kept as a string, so callers must parse it before doing arithmetic.
	 */
	private String inventory_count;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}
	
	public String getSmall_brand_logo() {
		return small_brand_logo;
	}

	public void setSmall_brand_logo(String small_brand_logo) {
		this.small_brand_logo = small_brand_logo;
	}
	
	public String getMedium_brand_logo() {
		return medium_brand_logo;
	}

	public void setMedium_brand_logo(String medium_brand_logo) {
		this.medium_brand_logo = medium_brand_logo;
	}

	public String getBrand_url() {
		return brand_url;
	}

	public void setBrand_url(String brand_url) {
		this.brand_url = brand_url;
	}
	
	
	public String getBrand_value() {
		return brand_value;
	}

	public void setBrand_value(String brand_value) {
		this.brand_value = brand_value;
	}
	
	
	public String getInventory_count() {
		return inventory_count;
	}

	public void setInventory_count(String inventory_count) {
		this.inventory_count = inventory_count;
	}

	/**
	 * Labels brand_value as the name and inventory_count as the count; other fields are left out.
	 */
	@Override
	public String toString() {
		return "AllBrandsDataObject: \n" +
				"name: " +brand_value +"\n" +
				"count: " +inventory_count;
	}

}
