/*
 * Wraps a single event object, created empty so the getter returns an object even when no event
 * was filled in.
 */
package com.meldalin.data;

public class EventItemData {
	private EventsDataObject event = new EventsDataObject();
	public EventsDataObject getEventItem() {
		return event;
	}
	@Override
	public String toString() {
		return "" + event;
	}
}
