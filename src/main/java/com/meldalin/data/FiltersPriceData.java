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

	public int getCount() {
		return count;
	}

	public String getFilter() {
		return filter;
	}
}
