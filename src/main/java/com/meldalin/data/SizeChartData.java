/*
 * Groups a size chart's details with two product status values. The details object is created
 * eagerly, so getSizechartDetails returns null only after it has been set to null. The saleable
 * and available values are strings rather than booleans and start null.
 */
package com.meldalin.data;

/**
 * SizeChartData Data Class
 *
 */
public class SizeChartData {
	
	private SizeChartDetailObject sizechartDetails=new SizeChartDetailObject();
	private String isProductSaleable;
	private String isProductAvailable;
	
	public SizeChartDetailObject getSizechartDetails() {
		return sizechartDetails;
	}

	public void setSizechartDetails(SizeChartDetailObject sizechartDetails) {
		this.sizechartDetails = sizechartDetails;
	}

	public String getIsProductSaleable() {
		return isProductSaleable;
	}

	public void setIsProductSaleable(String isProductSaleable) {
		this.isProductSaleable = isProductSaleable;
	}

	public String getIsProductAvailable() {
		return isProductAvailable;
	}

	public void setIsProductAvailable(String isProductAvailable) {
		this.isProductAvailable = isProductAvailable;
	}

}
