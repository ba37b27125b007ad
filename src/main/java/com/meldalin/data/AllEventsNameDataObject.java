package com.meldalin.data;

/**
 * One event type; enabled is "1" for types that get a tab.
 */
public class AllEventsNameDataObject {

	private String name;
	private String type;
	private String enabled;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getEnabled() {
		return enabled;
	}
}
