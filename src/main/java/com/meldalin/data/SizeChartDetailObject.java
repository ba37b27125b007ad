/*
 * Holds a size chart image reference and an open map of chart values. The class is Serializable so
 * it can be stored or passed whole.
 */
package com.meldalin.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * SizeChartDetailObject Data Object Class
 *
 */
public class SizeChartDetailObject implements Serializable{

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 3888010077175783764L;
	private String sizechart_image;
	/**
	 * Created empty so readers get a map even if nothing was set; the setter replaces the whole
	 * map.
	 */
	private Map<String,Object> sizechart_values = new HashMap<String, Object>();

	public String getSizechart_image() {
		return sizechart_image;
	}

	public void setSizechart_image(String sizechart_image) {
		this.sizechart_image = sizechart_image;
	}

	public Map<String,Object> getSizechart_values() {
		return sizechart_values;
	}

	public void setSizechart_values(Map<String, Object> sizechart_values) {
		this.sizechart_values = sizechart_values;
	}

}
