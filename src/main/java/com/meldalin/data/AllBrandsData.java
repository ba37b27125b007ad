/*
 * Holds the brands listing response: banner entries as untyped objects, brands grouped into lists
 * under string keys, four featured block strings, a media URL and a layout class name. Every field
 * starts null, and the getters return the stored objects themselves, so callers share the same
 * collections.
 */
package com.meldalin.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllBrandsData {

	private ArrayList<Object> banners;
	/**
	 * Each key holds a list, so several brands can share one key.
	 */
	private Map<String, List<AllBrandsDataObject>> brands;
	private String all_featured_block;
	private String ladies_featured_block;
	private String men_featured_block;
	private String home_featured_block;
	private String media_url;
	private String main_layout_class;
	
	public Map<String, List<AllBrandsDataObject>> getBrands() {
		return brands;
	}
	public void setBrands(Map<String, List<AllBrandsDataObject>> brands) {
		this.brands = brands;
	}
	
	
	public ArrayList<Object> getBanners() {
		return banners;
	}
	public void setBanners(ArrayList<Object> banners) {
		this.banners = banners;
	}
	
	public String getAll_featured_block() {
		return all_featured_block;
	}
	public void setAll_featured_block(String all_featured_block) {
		this.all_featured_block = all_featured_block;
	}
	
	public String getLadies_featured_block() {
		return ladies_featured_block;
	}
	public void setLadies_featured_block(String ladies_featured_block) {
		this.ladies_featured_block = ladies_featured_block;
	}
	
	public String getMen_featured_block() {
		return men_featured_block;
	}
	public void setMen_featured_block(String men_featured_block) {
		this.men_featured_block = men_featured_block;
	}
	
	public String getHome_featured_block() {
		return home_featured_block;
	}
	public void setHome_featured_block(String home_featured_block) {
		this.home_featured_block = home_featured_block;
	}
	
	public String getMedia_url() {
		return media_url;
	}
	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}
	
	public String getMain_layout_class() {
		return main_layout_class;
	}
	public void setMain_layout_class(String main_layout_class) {
		this.main_layout_class = main_layout_class;
	}
	
	
	/**
	 * Reports only the banners; string concatenation turns a null list into the text null.
	 */
	@Override
	public String toString() {
		return "" + banners;
	}
}
