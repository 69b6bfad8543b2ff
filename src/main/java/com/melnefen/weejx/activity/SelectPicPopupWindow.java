/*
 * Wraps a PopupWindow holding a three-button photo menu. The caller builds it with one click
 * listener for the two photo choices, then shows it with showAtLocation and closes it with
 * dismiss.
 */
package com.melnefen.weejx.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melnefen.weejx.R;

/**
 * Photo source menu shown at the bottom of the screen: 拍照 and 从相册中选择 are handed to the
 * caller's listener, 取消 only closes the menu.
 * It holds its PopupWindow rather than extending it: the callers pass a findViewById result to
 * showAtLocation, which against the full platform classes would also match PopupWindow's
 * showAtLocation(IBinder, ...) and not compile.
 */
public class SelectPicPopupWindow {
	private final PopupWindow popupWindow;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		// Inflated without a parent, so the size comes from the PopupWindow constructor below:
		// full width and content height.
		View menuView = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
		Button takePhoto = (Button) menuView.findViewById(R.id.btn_take_photo);
		Button pickPhoto = (Button) menuView.findViewById(R.id.btn_pick_photo);
		Button cancel = (Button) menuView.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// The caller's listener receives the clicked Button, so it tells the two choices apart by
		// that view's id. The menu stays open unless the listener calls dismiss.
		takePhoto.setOnClickListener(itemsOnClick);
		pickPhoto.setOnClickListener(itemsOnClick);
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with a background, so a touch outside or the back key closes it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The parent view only supplies the window to attach to; gravity and offsets place the
		// menu, e.g. Gravity.BOTTOM with 0, 0 for the bottom edge.
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
