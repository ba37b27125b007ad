/*
 * Holds a response's category item entries in a list that starts empty and is returned directly by
 * getData; toString prints that list.
 */
package com.meldalin.data;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemData {

	private List<CategoryItemDataObject> data = new ArrayList<CategoryItemDataObject>();

	public List<CategoryItemDataObject> getData() {
		return data;
	}

	@Override
	public String toString() {
		return "" + data;
	}
}
