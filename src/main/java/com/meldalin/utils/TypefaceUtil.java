/*
 * Loads the four bundled font assets on demand and caches each Typeface by its text-style
 * constant, so repeated lookups of a style reuse the same Typeface.
 */
package com.meldalin.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Wrapper when instantiating, caching and reusing typefaces derived from custom fonts. Probably most useful when using
 * in conjunction when creating custom views that extend {@link android.widget.TextView}.
 */
public class TypefaceUtil {

    /**
     * Keyed by the TextStyle constant; the initial capacity of 4 matches the four styles
     * createTypeface knows.
     */
    private static final SparseArray<Typeface> mTypefaces = new SparseArray<Typeface>(4);

    public static Typeface getTypefaceVal(Context context, int textStyleValue) {

    Typeface typeface = mTypefaces.get(textStyleValue);
    // A miss creates and stores the typeface. An unknown style throws from createTypeface before
    // anything is stored.
    if (typeface == null) {
    	typeface = createTypeface(context, textStyleValue);
        mTypefaces.put(textStyleValue, typeface);
    }
    return typeface;
    }

    private static Typeface createTypeface(Context context, int textStyleValue)
    throws IllegalArgumentException {
    Typeface typeface;
    // Each known style maps to one font file under the assets fonts folder, and any other value
    // throws IllegalArgumentException.
    switch (textStyleValue) {
        case Constants.TextStyle.REGULAR:
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/proximanova-regular.ttf");
            break;
        case Constants.TextStyle.SEMI_BOLD:
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/proximanova-semibold.ttf");
            break;
        case Constants.TextStyle.BOLD:
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/proximanova-bold.ttf");
            break;
        case Constants.TextStyle.LIGHT:
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/proximanova-light.ttf");
            break;
        default:
            throw new IllegalArgumentException("Unknown `typeface` attribute value " + textStyleValue);
    }
    return typeface;
     }
}
