/*
 * Serializable holder of filter choices: a sort index plus one list of CustomCheckboxDataObject
 * for each of category, product type, brand, size, discount, colors and price. Getters return the
 * live lists, so callers that edit them change this object. List setters swap the reference.
 * Positional setters replace one element in place. Serializing writes the list elements too, so
 * CustomCheckboxDataObject must be serializable for that to succeed.
 */
package com.meldalin.main.filters;

import com.meldalin.data.CustomCheckboxDataObject;

import com.meldalin.utils.Constants;
import java.io.Serializable;
import java.util.ArrayList;

public class SelectedFilters implements Serializable {
	
	/**
	 * Fixed stream identity; changing it makes instances serialized earlier fail to read back with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -8448054333329984041L;
	private int mSort = 0;
    private ArrayList<CustomCheckboxDataObject>  mCategory = new ArrayList<CustomCheckboxDataObject>();
    private ArrayList<CustomCheckboxDataObject>  mProductType = new ArrayList<CustomCheckboxDataObject>();
    private ArrayList<CustomCheckboxDataObject>  mBrand = new ArrayList<CustomCheckboxDataObject>();
    private ArrayList<CustomCheckboxDataObject>  mSize = new ArrayList<CustomCheckboxDataObject>();
    private ArrayList<CustomCheckboxDataObject>  mDiscount = new ArrayList<CustomCheckboxDataObject>();
    private ArrayList<CustomCheckboxDataObject>  mColors = new ArrayList<CustomCheckboxDataObject>();
    private ArrayList<CustomCheckboxDataObject>  mPrice = new ArrayList<CustomCheckboxDataObject>();
    
    public SelectedFilters ()
    {
    	// Starts at the same default sort that Fragment_Filter_Sort falls back to; the lists start
    	// empty, never null.
    	setSortIndex(Constants.Filter.SORT_DEFAULT_VALUE);
    }
    public int getSortIndex() {
        return mSort;
    }
    public void setSortIndex(int sort) {
        mSort = sort;
    }
    
    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<CustomCheckboxDataObject> getCategory() {
        return mCategory;
    }
    /**
     * Replaces the reference, so passing null leaves getCategory returning null.
     */
    public void setCategory(ArrayList<CustomCheckboxDataObject>  items) {
        this.mCategory = items;
    }
    /**
     * ArrayList.set needs an index below size() and throws IndexOutOfBoundsException past the end,
     * because it never grows the list; every positional setter below behaves the same.
     */
    public void setCategory(int position, CustomCheckboxDataObject obj)
    {
    	mCategory.set(position, obj);
    }
    
    public ArrayList<CustomCheckboxDataObject>  getProductType() {
        return mProductType;
    }
    public void setProductType(ArrayList<CustomCheckboxDataObject>  items) {
        this.mProductType = items;
    }
    public void setProductType(int position, CustomCheckboxDataObject obj)
    {
    	mProductType.set(position, obj);
    }
    
    public ArrayList<CustomCheckboxDataObject>  getBrands() {
        return mBrand;
    }
    public void setBrands(ArrayList<CustomCheckboxDataObject>  items) {
        this.mBrand = items;
    }
    public void setBrands(int position, CustomCheckboxDataObject obj)
    {
    	mBrand.set(position, obj);
    }
    
    public ArrayList<CustomCheckboxDataObject>  getSizes() {
        return mSize;
    }
    public void setSizes(ArrayList<CustomCheckboxDataObject>  items) {
        this.mSize = items;
    }
    public void setSizes(int position, CustomCheckboxDataObject obj)
    {
    	mSize.set(position, obj);
    }
    
    public ArrayList<CustomCheckboxDataObject>  getDiscounts() {
        return mDiscount;
    }
    public void setDiscounts(ArrayList<CustomCheckboxDataObject>  items) {
        this.mDiscount = items;
    }
    public void setDiscounts(int position, CustomCheckboxDataObject obj)
    {
    	mDiscount.set(position, obj);
    }
    
    public ArrayList<CustomCheckboxDataObject>  getColors() {
        return mColors;
    }
    public void setColors(ArrayList<CustomCheckboxDataObject>  items) {
        this.mColors = items;
    }
    public void setColors(int position, CustomCheckboxDataObject obj)
    {
    	mColors.set(position, obj);
    }
    
    public ArrayList<CustomCheckboxDataObject>  getPrices() {
        return mPrice;
    }
    public void setPrices(ArrayList<CustomCheckboxDataObject>  items) {
        this.mPrice = items;
    }
    public void setPrices(int position, CustomCheckboxDataObject obj)
    {
    	mPrice.set(position, obj);
    }       
}
