/*
 * EditText whose typeface follows the textStyle attribute of the shared MeldalinTextView
 * styleable, resolved by TypefaceUtil. The attribute constructors build the EditText, then
 * parseAttributes reads the style, recycles the TypedArray and applies the typeface; a view built
 * from a Context alone keeps its superclass typeface.
 */
package com.meldalin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.meldalin.main.R;
import com.meldalin.utils.Constants;
import com.meldalin.utils.TypefaceUtil;

public class MeldalinEditText extends EditText {

	public MeldalinEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		parseAttributes(context, attrs);
	}

	public MeldalinEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		parseAttributes(context, attrs);
	}

	public MeldalinEditText(Context context) {
		super(context);
	}

	/**
	 * Used by both attribute constructors. It reads textStyle from the MeldalinTextView styleable and
	 * defaults to 0 when unset.
	 */
	private void parseAttributes(Context context, AttributeSet attrs) {
		TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.MeldalinTextView);
		
		int textStyle = values.getInt(R.styleable.MeldalinTextView_textStyle, Constants.TextStyle.REGULAR);
		
		// Returned to the pool once textStyle is read; reading values after this is not allowed.
		values.recycle();
		
		setTypeface(obtaintTypeface(context, textStyle));
	}

	private Typeface obtaintTypeface(Context context, int textStyle) throws IllegalArgumentException {
		return TypefaceUtil.getTypefaceVal(context, textStyle);
	}
}
