/*
 * Button that swaps its typeface for one TypefaceUtil picks from the textStyle attribute in the
 * shared MeldalinTextView styleable. Both attribute constructors let Button build first, then call
 * parseAttributes, which reads the style, frees the TypedArray and sets the typeface; the
 * context-only constructor skips this step.
 */
package com.meldalin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.meldalin.main.R;
import com.meldalin.utils.Constants;
import com.meldalin.utils.TypefaceUtil;

public class MeldalinButton extends Button {

	public MeldalinButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		parseAttributes(context, attrs);
	}

	public MeldalinButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		parseAttributes(context, attrs);
	}

	public MeldalinButton(Context context) {
		super(context);
	}

	private void parseAttributes(Context context, AttributeSet attrs) {
		TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.MeldalinTextView);
		
		// Index 0 is the first attribute of the shared MeldalinTextView styleable. 0 is used when the
		// layout leaves it unset.
		int textStyle = values.getInt(R.styleable.MeldalinTextView_textStyle, Constants.TextStyle.REGULAR);
		
		// Recycled before the typeface lookup, since textStyle is already copied out; the array
		// must not be read after this.
		values.recycle();
		
		setTypeface(obtaintTypeface(context, textStyle));
	}

	private Typeface obtaintTypeface(Context context, int textStyle) throws IllegalArgumentException {
		return TypefaceUtil.getTypefaceVal(context, textStyle);
	}
	
	
}
