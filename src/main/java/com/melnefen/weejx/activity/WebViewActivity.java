/*
 * Opens the page at MyConfig.adUrl in a WebView with JavaScript enabled, plus a back button.
 */
package com.melnefen.weejx.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.melnefen.weejx.R;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.MyConfig;

/**
 * Shows the ad's page (MyConfig.adUrl); links open in the same view.
 */
public class WebViewActivity extends BasesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps navigation inside this view
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(MyConfig.adUrl);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the whole screen, without the slide animation; it does not step back
				// through the page history.
				WebViewActivity.this.finish();
			}
		});
	}
}
