/*
 * Checkbox preference that gives its row's title and summary the REGULAR typeface from
 * TypefaceUtil each time the row is bound. The constructors only keep the Context; all typeface
 * work happens in onBindView, after the superclass has bound the row.
 */
package com.meldalin.views;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meldalin.utils.Constants;
import com.meldalin.utils.TypefaceUtil;

public class MeldalinCheckBoxPreference extends CheckBoxPreference {
	
	private Context mContext;

	public MeldalinCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
	}

	public MeldalinCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
	}

	public MeldalinCheckBoxPreference(Context context) {
		super(context);
		
		mContext = context;
	}
	
	private Typeface obtaintTypeface(Context context, int textStyle) throws IllegalArgumentException {
		return TypefaceUtil.getTypefaceVal(context, textStyle);
	}

	@Override
	protected void onBindView(View view) {
		// Runs first so the platform has filled the row's views before their typefaces are
		// replaced.
		super.onBindView(view);
		
		// Looked up on every bind rather than cached in a field.
		Typeface typeface = obtaintTypeface(mContext, Constants.TextStyle.REGULAR);
		
		TextView title = (TextView) view.findViewById(android.R.id.title);
		title.setTypeface(typeface);
		
		TextView summary = (TextView) view.findViewById(android.R.id.summary);
		summary.setTypeface(typeface);
	}
}
