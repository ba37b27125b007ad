/*
 * Callback that receives a ScrollViewExt with its new and old scroll coordinates.
 */
package com.meldalin.main;

import com.meldalin.views.ScrollViewExt;

public interface ScrollViewListener {

    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
