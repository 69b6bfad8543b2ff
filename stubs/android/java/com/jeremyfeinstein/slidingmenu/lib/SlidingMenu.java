/* Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, not served by any
 * registry): a small drawer with the members DrawerView and MainActivity call. The menu lies
 * behind the activity's content and stays hidden until shown; showing it moves the content to
 * the right, leaving the behind offset of it in view, and a tap on that part closes the menu.
 * There is no dragging and no animation; touch mode and fade degree are only kept. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		public void onOpened();
	}

	public interface OnClosedListener {
		public void onClosed();
	}

	private final FrameLayout behind;
	private final View shadow;
	private final FrameLayout above;
	private int mode = LEFT;
	private int touchModeAbove;
	private int behindOffset;
	private int shadowWidth;
	private float fadeDegree;
	private boolean showing;
	private OnOpenedListener onOpenedListener;
	private OnClosedListener onClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		// The menu is the first child so that findViewById finds the menu's views before any
		// view of the content with the same id.
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		shadow = new View(context);
		shadow.setVisibility(View.GONE);
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		above = new FrameLayout(context) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return showing || super.onInterceptTouchEvent(ev);
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				if (!showing)
					return super.onTouchEvent(ev);
				if (ev.getAction() == MotionEvent.ACTION_UP)
					showContent();
				return true;
			}
		};
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * The mode is only stored: the menu always sits on the left, while SlidingMenu also places it
	 * on the right for RIGHT or on both sides for LEFT_RIGHT.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int i) {
		touchModeAbove = i;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		shadow.getLayoutParams().width = shadowWidth;
		shadow.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
		behind.requestLayout();
	}

	public void setFadeDegree(float f) {
		fadeDegree = f;
	}

	/**
	 * Moves the activity's content (the children of android.R.id.content) into this view and
	 * puts this view in their place. Call it after setContentView.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is not read: only the content slides here, while SlidingMenu with
		// SLIDING_WINDOW moves the whole window, title bar included.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, behind, false));
	}

	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void toggle() {
		if (showing)
			showContent();
		else
			showMenu();
	}

	public void showMenu() {
		if (showing)
			return;
		showing = true;
		behind.setVisibility(View.VISIBLE);
		shadow.setVisibility(View.VISIBLE);
		placeContent();
		if (onOpenedListener != null)
			onOpenedListener.onOpened();
	}

	public void showContent() {
		if (!showing)
			return;
		showing = false;
		behind.setVisibility(View.GONE);
		shadow.setVisibility(View.GONE);
		placeContent();
		if (onClosedListener != null)
			onClosedListener.onClosed();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		placeContent();
	}

	/** Shown: the content starts where the menu ends and the shadow lies just left of it. */
	private void placeContent() {
		int x = showing ? Math.max(getWidth() - behindOffset, 0) : 0;
		above.setTranslationX(x);
		shadow.setTranslationX(x - shadowWidth);
	}
}
