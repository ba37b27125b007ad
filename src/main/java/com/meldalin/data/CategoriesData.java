/*
 * Holds a response's category entries in a list that starts empty and is returned directly by
 * getData; toString prints that list.
 */
package com.meldalin.data;

import java.util.ArrayList;
import java.util.List;

public class CategoriesData {

	private List<CategoriesDataObject> data = new ArrayList<CategoriesDataObject>();

	public List<CategoriesDataObject> getData() {
		return data;
	}

	@Override
	public String toString() {
		return "" + data;
	}
}
