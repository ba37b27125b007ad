package com.meldalin.data;

/**
 * One way to earn foints and how many it gives.
 */
public class FointsInfoDataObject {

	private String title;
	private String foints;

	public String getTitle() {
		return title;
	}

	public String getFoints() {
		return foints;
	}
}
