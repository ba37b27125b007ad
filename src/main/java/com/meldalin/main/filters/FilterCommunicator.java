/*
 * Callbacks through which filter fragments report selections and available-count updates as
 * Bundles.
 */
package com.meldalin.main.filters;

import android.os.Bundle;

public interface FilterCommunicator {
	public abstract void onFilterSelected(Bundle args);
	public abstract void onAvailableFilterNumUpdate(Bundle args);
}
