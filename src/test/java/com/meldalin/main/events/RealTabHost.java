package com.meldalin.main.events;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the real TabHost run (with RealTabHost.Spec): Robolectric's own shadows keep the tabs to
 * themselves and leave the TabWidget empty, so the strip would show no labels and its arrows,
 * which count the TabWidget's children, could not move.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
