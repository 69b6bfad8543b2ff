/*
 * A WebView that passes its XML attributes on and adds no behaviour.
 */
package com.melnefen.weejx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 文章正文的WebView
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
