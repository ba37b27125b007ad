package com.meldalin.data;

/**
 * One category entry; value is the entry's map of names to URLs, or its URL.
 */
public class CategoryItemDataObject {

	private String icon;
	private String name;
	private String numOfItems;
	private Object value;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumOfItems() {
		return numOfItems;
	}

	public void setNumOfItems(String numOfItems) {
		this.numOfItems = numOfItems;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
