/*
 * TextView that applies a typeface chosen by TypefaceUtil from its textStyle attribute. Attribute
 * constructors call parseAttributes after the superclass is built, which reads the style with the
 * REGULAR constant as default, recycles the TypedArray and sets the typeface; the Context-only
 * constructor does none of this.
 */
package com.meldalin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meldalin.main.R;
import com.meldalin.utils.Constants;
import com.meldalin.utils.TypefaceUtil;

/**
 * TextView whose typeface comes from TypefaceUtil. Its styleable is also read by the other Meldalin
 * widgets.
 */
public class MeldalinTextView extends TextView {

	public MeldalinTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		parseAttributes(context, attrs);
	}

	public MeldalinTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		parseAttributes(context, attrs);
	}

	public MeldalinTextView(Context context) {
		super(context);
	}

	private void parseAttributes(Context context, AttributeSet attrs) {
		TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.MeldalinTextView);
		
		int textStyle = values.getInt(R.styleable.MeldalinTextView_textStyle, Constants.TextStyle.REGULAR);
		
		values.recycle();
		
		// Setting the typeface after super has applied the XML attributes means this choice
		// replaces any typeface those attributes set.
		setTypeface(obtaintTypeface(context, textStyle));
	}

	private Typeface obtaintTypeface(Context context, int textStyle) throws IllegalArgumentException {
		return TypefaceUtil.getTypefaceVal(context, textStyle);
	}
}
