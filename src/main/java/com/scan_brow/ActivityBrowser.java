package com.scan_brow;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** In-app browser: shows the page named by the "URL" extra. */
public class ActivityBrowser extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
