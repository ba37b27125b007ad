/*
 * Forwards each scroll-position change to one optional listener, after the ScrollView has handled
 * it; with no listener set it scrolls like a plain ScrollView.
 */
package com.meldalin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.meldalin.main.ScrollViewListener;

/**
 * A ScrollView that reports its scroll changes to a ScrollViewListener.
 */
public class ScrollViewExt extends ScrollView {

	private ScrollViewListener mScrollViewListener = null;

	public ScrollViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		mScrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// No listener is required, and setting null again stops the callbacks.
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
