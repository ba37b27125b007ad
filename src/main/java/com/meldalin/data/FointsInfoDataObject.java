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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFoints() {
		return foints;
	}

	public void setFoints(String foints) {
		this.foints = foints;
	}
}
