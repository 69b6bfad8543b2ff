/*
 * Loads a picture for a view: imageDownload starts a new thread per call, and getBitmap tries a
 * cache file named by the URL's md5 before fetching over HTTP, keeping the bytes on disk only if
 * they decode. A good bitmap goes to the callback on the UI thread through the activity; failures
 * are only logged and the callback is not called.
 */
package com.melnefen.weejx.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.melnefen.weejx.impl.OnImageDownload;
import com.melnefen.weejx.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载：先找SD卡上的缓存文件，没有就在后台线程下载并保存，然后在主线程回调
 */
public class ImageDownloader {

	/**
	 * @param url 图片地址
	 * @param imageView 要显示图片的控件，原样传给回调
	 * @param cacheDir 缓存目录，相对于SD卡根目录，如"weejx/Cache/img"
	 * @param activity 用来回到主线程
	 * @param download 下载成功的回调
	 */
	public void imageDownload(final String url, final ImageView imageView,
			final String cacheDir, final Activity activity,
			final OnImageDownload download) {
		// A null, empty or literal "null" URL returns without starting a thread or calling the
		// callback.
		if (url == null || url.equals("") || url.equals("null")) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url, cacheDir);
				if (bitmap != null && download != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							download.onDownloadSucc(bitmap, url, imageView);
						}
					});
				}
			}
		}).start();
	}

	private Bitmap getBitmap(String url, String cacheDir) {
		File dir = new File(Environment.getExternalStorageDirectory(), cacheDir);
		// md5 gives a fixed 32-character name per URL, so the same address always maps to the same
		// file.
		File file = new File(dir, Utils.md5(url));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// A file that does not decode falls through to a fresh download, which overwrites it.
			if (bitmap != null) {
				return bitmap;
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Only a 200 response is read; any other code returns null and nothing is cached.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			byte[] data = readAll(in);
			in.close();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				saveFile(dir, file, data);
			}
			return bitmap;
		} catch (Exception e) {
			Log.i("ImageDownloader", e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void saveFile(File dir, File file, byte[] data) {
		try {
			// mkdirs builds the whole cache path; if that fails the write is skipped and the
			// bitmap is still returned.
			if (dir.exists() || dir.mkdirs()) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			}
		} catch (Exception e) {
			Log.i("ImageDownloader", e.toString());
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
