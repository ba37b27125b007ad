package com.meldalin.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldalin.utils.Utils;

/**
 * Shows a page of the shop (extras "activity_title" and "url") with the session's cookie.
 */
public class WebViewActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setActivityTitle(getIntent().getStringExtra("activity_title"));

		mWebView = (WebView) findViewById(R.id.wv_webview);
		Utils.configureWebView(this, mWebView);
		// keeps the shop's links inside this screen
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}
}
