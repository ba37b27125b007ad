/*
 * Switch preference that sets the REGULAR typeface from TypefaceUtil on its row's title and
 * summary. Constructors just keep the Context; onBindView runs the superclass binding, then looks
 * up both text views by their platform ids and gives them the same Typeface object.
 */
package com.meldalin.views;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meldalin.utils.Constants;
import com.meldalin.utils.TypefaceUtil;

public class MeldalinSwitchPreference extends SwitchPreference {
	
	private Context mContext;

	public MeldalinSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
	}

	public MeldalinSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
	}

	public MeldalinSwitchPreference(Context context) {
		super(context);
		
		mContext = context;
	}
	
	private Typeface obtaintTypeface(Context context, int textStyle) throws IllegalArgumentException {
		return TypefaceUtil.getTypefaceVal(context, textStyle);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		Typeface typeface = obtaintTypeface(mContext, Constants.TextStyle.REGULAR);
		
		// The lookup relies on the bound row using the platform title and summary ids, and the
		// cast assumes each is a TextView.
		TextView title = (TextView) view.findViewById(android.R.id.title);
		title.setTypeface(typeface);
		
		TextView summary = (TextView) view.findViewById(android.R.id.summary);
		summary.setTypeface(typeface);
	}
}
