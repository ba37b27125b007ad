/*
 * Describes one wishlist: its id, privacy value and tooltip, a products string, a map of
 * ProductData by string key and a string-to-string description map. productsObj starts as an empty
 * map, but description starts null. Readers of getDescription must therefore handle null until a
 * description is set.
 */
package com.meldalin.data;

import java.util.HashMap;
import java.util.Map;

public class WishListItemObject {

	private String isprivacy;
	private String list_id;
	private String products;
	private String privacy_tooltip;
	private Map<String, ProductData> productsObj = new HashMap<String, ProductData>();	
	
	private Map<String,String> description;

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	public Map<String, ProductData> getProductsObj() {
		return productsObj;
	}

	public void setProductsObj(Map<String, ProductData> productsObj) {
		this.productsObj = productsObj;
	}

	public String getList_id() {
		return list_id;
	}

	public void setList_id(String list_id) {
		this.list_id = list_id;
	}
	
	public String getIsprivacy() {
		return isprivacy;
	}

	public void setIsprivacy(String isprivacy) {
		this.isprivacy = isprivacy;
	}

	public String getPrivacy_tooltip() {
		return privacy_tooltip;
	}

	public void setPrivacy_tooltip(String privacy_tooltip) {
		this.privacy_tooltip = privacy_tooltip;
	}

	public Map<String, String> getDescription() {
		return description;
	}

	public void setDescription(Map<String, String> description) {
		this.description = description;
	}
	
}
