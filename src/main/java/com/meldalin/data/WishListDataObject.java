package com.meldalin.data;

import java.io.Serializable;

/**
 * One wish list; product_id holds the list's product ids, empty when the list is empty.
 */
public class WishListDataObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String list_name;
	private String list_id;
	private String product_id;

	public String getList_name() {
		return list_name;
	}

	public String getList_id() {
		return list_id;
	}

	public String getProduct_id() {
		return product_id;
	}
}
