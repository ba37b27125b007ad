/*
 * Holds the checkbox options of a filter in a list that starts empty and is returned directly, so
 * callers can add to it.
 */
package com.meldalin.data;

import java.util.ArrayList;
import java.util.List;

public class CustomCheckboxData {
	
	private List<CustomCheckboxDataObject> data = new ArrayList<CustomCheckboxDataObject>();

	public List<CustomCheckboxDataObject> getData() {
		return data;
	}
	
	@Override
	public String toString() {
		return "" + data;
	}
	
}
