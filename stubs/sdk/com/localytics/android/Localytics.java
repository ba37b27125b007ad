// Stand-in for the Localytics SDK (com.localytics.android), not the real SDK.
package com.localytics.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Keeps what was tagged in memory, for tests to read (and clear). */
public class Localytics {

	public static class TaggedEvent {
		public final String name;
		public final Map<String, String> attributes;

		TaggedEvent(String name, Map<String, String> attributes) {
			this.name = name;
			this.attributes = attributes;
		}
	}

	public static final List<TaggedEvent> TAGGED_EVENTS = new ArrayList<TaggedEvent>();
	public static final List<String> TAGGED_SCREENS = new ArrayList<String>();

	private static boolean mPushDisabled;

	public static void setPushDisabled(boolean disabled) {
		mPushDisabled = disabled;
	}

	public static void tagEvent(String eventName, Map<String, String> attributes) {
		TAGGED_EVENTS.add(new TaggedEvent(eventName, attributes));
	}

	public static void tagScreen(String screenName) {
		TAGGED_SCREENS.add(screenName);
	}
}
