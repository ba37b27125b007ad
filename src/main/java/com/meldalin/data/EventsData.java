/*
 * Holds all event entries in a list that starts empty; getAllEvents returns that list itself, and
 * toString prints it.
 */
package com.meldalin.data;

import java.util.ArrayList;
import java.util.List;

public class EventsData {
	
	private List<EventsDataObject> events= new ArrayList<EventsDataObject>();
	public List<EventsDataObject> getAllEvents() {
		return events;
	}
	@Override
	public String toString() {
		return "" + events;
	}
}
