package com.meldalin.data;

import java.io.Serializable;

/**
 * One sale event. start_at and end_at are "yyyy-MM-dd HH:mm:ss"; timeText is filled by the events adapter.
 */
public class EventsDataObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String image;
	private String title;
	private String subtitle;
	private String description;
	private String start_at;
	private String end_at;
	private String category_id;
	private String identifier;
	private String timeText;

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDescription() {
		return description;
	}

	public String getStart_at() {
		return start_at;
	}

	public String getEnd_at() {
		return end_at;
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getTimeText() {
		return timeText;
	}

	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}
}
