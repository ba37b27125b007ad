/*
 * Holds the ways to earn Foints: a header text, a list of option entries and a footer text, with
 * plain getters and setters.
 */
package com.meldalin.data;

import java.util.ArrayList;

public class FointsOptionsToEarnDataObject {

	private String header_txt;

	/**
	 * Starts empty, so the getter returns a list even when no options were set.
	 */
	private ArrayList<FointsInfoDataObject> options_to_earn_foints = new ArrayList<FointsInfoDataObject>();

	private String footer_txt;

	public String getHeader_txt() {
		return header_txt;
	}

	public void setHeader_txt(String header_txt) {
		this.header_txt = header_txt;
	}

	public ArrayList<FointsInfoDataObject> getOptions_to_earn_foints() {
		return options_to_earn_foints;
	}

	public void setOptions_to_earn_foints(ArrayList<FointsInfoDataObject> options_to_earn_foints) {
		this.options_to_earn_foints = options_to_earn_foints;
	}

	public String getFooter_txt() {
		return footer_txt;
	}

	public void setFooter_txt(String footer_txt) {
		this.footer_txt = footer_txt;
	}
	
	/**
	 * Prints only the header and footer texts; the options list is left out.
	 */
	@Override
	public String toString() {
		return "FointsInfoDataObject: \n" + "header_txt: " + header_txt + "\n"
				+ "footer_txt: " + footer_txt;
	}
}
