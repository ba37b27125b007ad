/*
 * Bundles a product's ProductData map with its description texts, login and flag state, and
 * several Object fields whose real types depend on what callers store. The product map is created
 * eagerly, so getProduct returns null only after setProduct(null). The Object fields start as bare
 * placeholder Objects rather than null, so a null check on them passes before any setter runs.
 * toString delegates to the product field.
 */
package com.meldalin.data;

public class ProductItemData 
{
	private ProductData product = new ProductData();

	private String appID;
	private String description;
	private String brand_description;
	private String care_instructions;
	private String size_fit;
	/**
	 * Typed as Object so any decoded structure can be stored; readers must cast or inspect it
	 * before use.
	 */
	private Object levelCategories=new Object();
	private Object wishlists=new Object();
	private Object has_event=new Object();
	/**
	 * Plain boolean fields default to false until a setter runs.
	 */
	private boolean isLoggedIn;
	private boolean isflea;
	private Object popupoffers=new Object();
	private String app_offer_note;
	
	public ProductData getProduct() {
		return product;
	}
	public void setProduct(ProductData product) {
		this.product = product;
	}
	
	public String getAppID() {
		return appID;
	}
	public void setAppID(String appID) {
		this.appID = appID;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getBrand_description() {
		return brand_description;
	}
	public void setBrand_description(String brand_description) {
		this.brand_description = brand_description;
	}
	public String getCare_instructions() {
		return care_instructions;
	}
	public void setCare_instructions(String care_instructions) {
		this.care_instructions = care_instructions;
	}
	public String getSize_fit() {
		return size_fit;
	}
	public void setSize_fit(String size_fit) {
		this.size_fit = size_fit;
	}
	public Object getLevelCategories() {
		return levelCategories;
	}
	public void setLevelCategories(Object levelCategories) {
		this.levelCategories = levelCategories;
	}
	public Object getWishlists() 
	{
		return wishlists;
	}

	public void setWishlists(Object wishlists) 
	{
		this.wishlists = wishlists;
	}
	public boolean isLoggedIn() {
		return isLoggedIn;
	}
	public void setLoggedIn(boolean isLoggedIn) {
		this.isLoggedIn = isLoggedIn;
	}
	public Object getPopupoffers() {
		return popupoffers;
	}
	public void setPopupoffers(Object popupoffers) {
		this.popupoffers = popupoffers;
	}
	public boolean isIsflea() {
		return isflea;
	}
	public void setIsflea(boolean isflea) {
		this.isflea = isflea;
	}
	public Object getHas_event() {
		return has_event;
	}
	public void setHas_event(Object has_event) {
		this.has_event = has_event;
	}
	public String getApp_offer_note() {
		return app_offer_note;
	}
	public void setApp_offer_note(String app_offer_note) {
		this.app_offer_note = app_offer_note;
	}
	@Override
	public String toString() {
		// Concatenating with an empty string yields "null" instead of throwing when product has
		// been set to null.
		return ""+product;
	}
		
}
