/*
 * Holds a list of wishlists, created empty; getWishList returns that same list for callers to
 * fill.
 */
package com.meldalin.data;

import java.util.ArrayList;
import java.util.List;

public class WishListData {

	private List<WishListDataObject> wishlists = new ArrayList<WishListDataObject>();

	public List<WishListDataObject> getWishList() {
		return wishlists;
	}

	@Override
	public String toString() {
		return "" + wishlists;
	}

}
