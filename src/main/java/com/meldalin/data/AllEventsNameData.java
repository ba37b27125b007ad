/*
 * Wraps the list of event name entries; the list starts empty, and the getter returns it directly,
 * so callers share it and can change it.
 */
package com.meldalin.data;

import java.util.ArrayList;
import java.util.List;

public class AllEventsNameData {
	
	private List<AllEventsNameDataObject> allevents = new ArrayList<AllEventsNameDataObject>();

	public List<AllEventsNameDataObject> getAllEventsName() {
		return allevents;
	}

	@Override
	public String toString() {
		return "" + allevents;
	}

}
