package com.meldalin.data;

/**
 * One row of the filter types list; filterType is a Constants.Filter.Type value.
 */
public class FiltersDataObject {

	private String filterName;
	private int filterType;
	private boolean selected;
	private int numAvailableFilter;

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getNumAvailableFilter() {
		return numAvailableFilter;
	}

	public void setNumAvailableFilter(int numAvailableFilter) {
		this.numAvailableFilter = numAvailableFilter;
	}
}
