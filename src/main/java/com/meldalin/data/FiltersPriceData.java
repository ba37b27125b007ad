package com.meldalin.data;

/**
 * One price range: its label, how many products fall in it and the value sent as the price filter.
 */
public class FiltersPriceData {

	private String value;
	private int count;
	private String filter;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
}
