/*
 * Gives subclasses two photo entry points plus text-fitting helpers. The camera path writes the
 * photo to a file and returns request 0, after which the subclass passes mCurrentPhotoFile to
 * doCropPhoto. Both the gallery path and the crop use the same crop extras and come back with
 * request 1 carrying the bitmap.
 */
package com.melnefen.weejx.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the app's activities: taking a photo or picking one from the gallery, both ending in
 * a crop whose bitmap comes back under the "data" extra, and fitting a title into a width.
 */
public class BasesActivity extends Activity {
	/**
	 * Request codes of the photo flow, matched in the subclasses' onActivityResult: 0 is the
	 * camera's return (then doCropPhoto), 1 the cropped bitmap.
	 */
	protected static final int CAMERA_WITH_DATA = 0;
	protected static final int PHOTO_PICKED_WITH_DATA = 1;
	/**
	 * Where the camera writes the photo taken by getPicFromCapture.
	 */
	protected File mCurrentPhotoFile;

	/**
	 * 拍照：the camera saves the photo to mCurrentPhotoFile and returns with request 0.
	 */
	protected void getPicFromCapture() {
		// Photos go under weejx/Cache/photo on external storage; mkdirs does no harm when the
		// folder already exists, and its result is not checked.
		File dir = new File(Environment.getExternalStorageDirectory(), "weejx/Cache/photo");
		dir.mkdirs();
		// Named by the time down to the second, so two captures within one second get the same
		// file name.
		mCurrentPhotoFile = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date()) + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the file and returns no bitmap, so the photo
		// must be read from mCurrentPhotoFile.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * 从相册中选择：the picked picture is cropped and comes back with request 1.
	 */
	protected void getPicFromContent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		putCropExtras(intent);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * 裁剪图片：crops the photo in f; the result comes back with request 1.
	 */
	protected void doCropPhoto(File f) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(f), "image/*");
		putCropExtras(intent);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Asks for a square crop scaled to 300 by 300 pixels, returned as a bitmap in the result
	 * rather than saved as a file.
	 */
	private void putCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
	}

	/**
	 * Width the view wants; measured here because callers ask in onCreate, before layout.
	 */
	public int getViewWidth(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED in both directions lets the view report the width its content needs, with no
		// parent limit.
		view.measure(spec, spec);
		return view.getMeasuredWidth();
	}

	/**
	 * Sets text on textView, cut and ended with "..." when it is wider than maxWidth pixels.
	 */
	public void measureTextWidth(TextView textView, String text, int maxWidth) {
		if (textView.getPaint().measureText(text) <= maxWidth) {
			textView.setText(text);
			return;
		}
		// Drops one trailing character at a time until the text plus ... fits. With 10-pixel
		// characters, a 15-pixel ... and maxWidth 100, a 20-character text stops at end 8 (95
		// pixels). If even ... alone is too wide, end reaches 0 and only ... is set.
		int end = text.length();
		while (end > 0
				&& textView.getPaint().measureText(text.substring(0, end) + "...") > maxWidth) {
			end--;
		}
		textView.setText(text.substring(0, end) + "...");
	}
}
