/*
 * Preference category header whose title is bound with the SEMI_BOLD typeface from TypefaceUtil.
 * The Context saved by each constructor is used in onBindView, which lets the superclass bind the
 * header first and then replaces the title's typeface.
 */
package com.meldalin.views;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meldalin.utils.Constants;
import com.meldalin.utils.TypefaceUtil;

public class MeldalinPreferenceCategory extends PreferenceCategory {
	
	private Context mContext;

	public MeldalinPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
	}

	public MeldalinPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
	}

	public MeldalinPreferenceCategory(Context context) {
		super(context);
		
		mContext = context;
	}
	
	private Typeface obtaintTypeface(Context context, int textStyle) throws IllegalArgumentException {
		return TypefaceUtil.getTypefaceVal(context, textStyle);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		// Only the title is restyled here, unlike the checkbox and switch preferences, which also
		// restyle the summary.
		Typeface typeface = obtaintTypeface(mContext, Constants.TextStyle.SEMI_BOLD);
		
		TextView title = (TextView) view.findViewById(android.R.id.title);
		title.setTypeface(typeface);
	}
}
