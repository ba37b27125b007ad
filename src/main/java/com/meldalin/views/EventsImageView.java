package com.meldalin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The background image of an event row.
 */
public class EventsImageView extends ImageView {

	public EventsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
