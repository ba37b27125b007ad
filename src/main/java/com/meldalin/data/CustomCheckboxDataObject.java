/*
 * Holds one checkbox option in a filter list: a name, an item count kept as a string, the value to
 * filter by and whether it is ticked. It is Serializable so it can be placed in Intents and
 * Bundles.
 */
package com.meldalin.data;

import java.io.Serializable;

public class CustomCheckboxDataObject implements Serializable {

	/**
	 * A fixed id keeps previously serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 7717305335361740536L;
	
	private String mName;
	private String mNumofItems;
	private String mValue;
	private boolean mSelected;

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getNumofItems() {
		return mNumofItems;
	}

	public void setNumofItems(String mNumofItems) {
		this.mNumofItems = mNumofItems;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean mSelected) {
		this.mSelected = mSelected;
	}
	/**
	 * Returns mValue; this getter and its setter call it the filter value.
	 */
	public String getFilterValue() {
		return mValue;
	}

	public void setFilterValue(String mValue) {
		this.mValue = mValue;
	}
}
