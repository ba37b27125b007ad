/*
 * Carries shipping and delivery details for a product: a product value, a procurement time, origin
 * fields and seller id and name. Only procurement_time is numeric; the other fields are strings
 * that start null.
 */
package com.meldalin.data;

public class ShippingDeliveryData 
{
	private String product;
	/**
	 * An int, so an unset value reads as 0; callers cannot tell an unset value from a real zero.
	 */
	private int procurement_time;
	private String international;
	private String sourced_from;
	private String seller_id;
	private String seller_name;
	
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public int getProcurement_time() {
		return procurement_time;
	}
	public void setProcurement_time(int procurement_time) {
		this.procurement_time = procurement_time;
	}
	public String getInternational() {
		return international;
	}
	public void setInternational(String international) {
		this.international = international;
	}
	public String getSourced_from() {
		return sourced_from;
	}
	public void setSourced_from(String sourced_from) {
		this.sourced_from = sourced_from;
	}
	public String getSeller_id() {
		return seller_id;
	}
	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}
	public String getSeller_name() {
		return seller_name;
	}
	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}
	
}
