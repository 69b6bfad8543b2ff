/*
 * A ScrollView that passes its XML attributes on and adds no behaviour of its own.
 */
package com.melnefen.weejx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 文章页的滚动容器（网页和相关列表放在其中）
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
