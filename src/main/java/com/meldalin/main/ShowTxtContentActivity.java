package com.meldalin.main;

import android.os.Bundle;
import android.text.Html;

import com.meldalin.views.MeldalinTextView;

/**
 * Shows a text (extras "activity_title", "text_content" and "is_html").
 */
public class ShowTxtContentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showtxtcontent);
		setActivityTitle(getIntent().getStringExtra("activity_title"));

		String content = getIntent().getStringExtra("text_content");
		MeldalinTextView tvContent = (MeldalinTextView) findViewById(R.id.tv_showtxtcontent);
		if (getIntent().getBooleanExtra("is_html", false)) {
			tvContent.setText(Html.fromHtml(content));
		} else {
			tvContent.setText(content);
		}
	}
}
