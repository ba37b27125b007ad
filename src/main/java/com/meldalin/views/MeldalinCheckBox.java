/*
 * CheckBox whose typeface is set from the textStyle attribute of the MeldalinTextView styleable
 * through TypefaceUtil, the same flow as the other Meldalin widgets.
 */
package com.meldalin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.meldalin.main.R;
import com.meldalin.utils.Constants;
import com.meldalin.utils.TypefaceUtil;

public class MeldalinCheckBox extends CheckBox {

	public MeldalinCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		parseAttributes(context, attrs);
	}

	public MeldalinCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		parseAttributes(context, attrs);
	}

	/**
	 * No AttributeSet is passed, so parseAttributes is not called and the CheckBox keeps the
	 * typeface set up by its superclass.
	 */
	public MeldalinCheckBox(Context context) {
		super(context);
	}

	private void parseAttributes(Context context, AttributeSet attrs) {
		TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.MeldalinTextView);
		
		int textStyle = values.getInt(R.styleable.MeldalinTextView_textStyle, Constants.TextStyle.REGULAR);
		
		values.recycle();
		
		setTypeface(obtaintTypeface(context, textStyle));
	}

	/**
	 * Passes the style value straight to TypefaceUtil; any IllegalArgumentException it raises
	 * propagates out of the constructor.
	 */
	private Typeface obtaintTypeface(Context context, int textStyle) throws IllegalArgumentException {
		return TypefaceUtil.getTypefaceVal(context, textStyle);
	}
	
	
}
