package com.meldalin.data;

public class ProductCategoryDataObject {

	private int entity_id;
	private String url_path;

	public int getEntity_id() {
		return entity_id;
	}

	public String getUrl_path() {
		return url_path;
	}
}
