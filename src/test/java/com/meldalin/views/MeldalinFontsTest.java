/*
 * Checks that the Meldalin widgets and preferences take their typeface from
 * TypefaceUtil.getTypefaceVal. Widgets read it from the textStyle attribute. The position of the
 * style name in {regular, semibold, bold, light} is the number passed to getTypefaceVal.
 * Preferences set theirs when getView binds their row. assertSame demands the very same Typeface
 * object, so TypefaceUtil must return one instance per style.
 */
package com.meldalin.views;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldalin.ShopTestRunner;
import com.meldalin.main.R;
import com.meldalin.utils.TypefaceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ShopTestRunner.class)
public class MeldalinFontsTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void widgetsTakeTheTypefaceOfTheirTextStyle() {
		String[] styles = { "regular", "semibold", "bold", "light" };
		for (int style = 0; style < styles.length; style++) {
			// The style name goes in as the attribute, and its index (bold is 2, for example) is
			// the value TypefaceUtil is asked for.
			AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.textStyle, styles[style]).build();
			Typeface expected = TypefaceUtil.getTypefaceVal(mContext, style);
			assertSame(styles[style], expected, new MeldalinTextView(mContext, attrs).getTypeface());
			assertSame(styles[style], expected, new MeldalinButton(mContext, attrs).getTypeface());
			assertSame(styles[style], expected, new MeldalinEditText(mContext, attrs).getTypeface());
			assertSame(styles[style], expected, new MeldalinCheckBox(mContext, attrs).getTypeface());
		}
		// This guards against every style mapping to one Typeface, which would let the loop pass
		// trivially.
		assertNotSame(TypefaceUtil.getTypefaceVal(mContext, 0), TypefaceUtil.getTypefaceVal(mContext, 2));
	}

	@Test
	public void preferencesApplyTheirTypefaceWhenBound() {
		Typeface regular = TypefaceUtil.getTypefaceVal(mContext, 0);
		View check = bind(new MeldalinCheckBoxPreference(mContext));
		assertSame(regular, typeface(check, android.R.id.title));
		assertSame(regular, typeface(check, android.R.id.summary));
		View toggle = bind(new MeldalinSwitchPreference(mContext));
		assertSame(regular, typeface(toggle, android.R.id.title));
		assertSame(regular, typeface(toggle, android.R.id.summary));
		// A category's title uses style 1, semibold, instead of regular.
		assertSame(TypefaceUtil.getTypefaceVal(mContext, 1), typeface(bind(new MeldalinPreferenceCategory(mContext)), android.R.id.title));
	}

	private View bind(Preference preference) {
		preference.setTitle("Title");
		preference.setSummary("Summary");
		// A null convertView makes getView build a fresh row, so the typeface seen is the one the
		// preference sets when it binds.
		return preference.getView(null, new LinearLayout(mContext));
	}

	private static Typeface typeface(View row, int id) {
		return ((TextView) row.findViewById(id)).getTypeface();
	}
}
