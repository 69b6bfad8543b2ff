/*
 * Keeps one Volley request queue, image loader and memory image cache for the whole process. init
 * must run once before anything else, since the getters throw until then; it builds the queue on a
 * disk cache under the app cache folder, sends requests through a stack that can point them at
 * another server, and sizes the image cache from the heap. The helpers then fetch single images,
 * fill views, warm the cache, cancel tagged requests and clear both caches.
 */
package com.melnefen.weejx.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.ImageRequest;
import com.melnefen.weejx.activity.ViewActivity;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.net.JxlifeAPI;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Volley的请求队列和图片加载
 */
public class MyVolley {

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;
	private static BitmapLruCache mImageCache;

	private MyVolley() {
	}

	/**
	 * 只在第一次调用时创建队列。 设置了系统属性weejx.server（如"http://127.0.0.1:8080"）时，
	 * 所有请求都发到那里，保留路径和参数。
	 */
	public static void init(Context context) {
		// Later calls return here, so the first context's application context decides the cache
		// folder.
		if (mRequestQueue != null) {
			return;
		}
		// The setting is read for each request, so a server started later is reached too.
		HttpStack stack = new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				// With the property unset or empty the URL goes out unchanged; otherwise the
				// scheme comes from the original URL, host and port from the property, and path
				// plus query are copied while any fragment is dropped.
				String server = System.getProperty("weejx.server");
				if (server == null || server.equals("")) {
					return originalUrl;
				}
				try {
					URL url = new URL(originalUrl);
					// Characters that the app writes raw (Chinese names, spaces) are percent-encoded;
					// what it encoded itself stays as it is.
					StringBuilder b = new StringBuilder(url.getProtocol() + "://" + new URL(server).getAuthority());
					// Bytes are signed in Java, so every UTF-8 byte of a non-ASCII character is
					// negative and passes c <= ' '; 中 becomes %E4%B8%AD, a space becomes %20, and
					// % itself is not in the list, so an existing %20 is copied unchanged.
					for (byte c : url.getFile().getBytes("UTF-8")) {
						b.append(c <= ' ' || c == 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0
								? String.format("%%%02X", c & 0xff) : String.valueOf((char) c));
					}
					return b.toString();
				} catch (IOException e) {
					// A malformed original or property URL leaves the request address as it was.
					return originalUrl;
				}
			}
		});
		// Same as Volley.newRequestQueue, which is not used because it also links the
		// HttpClient stack of old Android versions.
		File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
		mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir),
				new BasicNetwork(stack));
		mRequestQueue.start();
		// Both sides count in KB: with a 64 MB heap, maxMemory is 65536 and the cache holds 8192
		// KB of bitmaps, one eighth of the heap.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		mImageCache = new BitmapLruCache(maxMemory / 8);
		mImageLoader = new ImageLoader(mRequestQueue, mImageCache);
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	public static ImageLoader getImageLoader() {
		if (mImageLoader != null) {
			return mImageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}

	/**
	 * 下载一张图片，结果交给listener
	 */
	public static void GetBitmap(String url, Listener<Bitmap> listener,
			ErrorListener errorListener) {
		// Max width and height of 0 keep the full image size; RGB_565 uses 2 bytes per pixel and
		// has no alpha channel.
		ImageRequest request = new ImageRequest(url, listener, 0, 0,
				Bitmap.Config.RGB_565, errorListener);
		getRequestQueue().add(request);
	}

	/**
	 * 加载图片到ImageView，加载中和出错时分别显示两张默认图
	 */
	public static void LoadBitmap(String url, ImageView view, int defaultImage,
			int errorImage) {
		// ImageLoader.get must be called on the main thread; a cached bitmap is shown at once,
		// otherwise defaultImage until the response arrives.
		getImageLoader().get(url,
				ImageLoader.getImageListener(view, defaultImage, errorImage));
	}

	/**
	 * 预先加载图片到缓存
	 */
	public static void PreLoadBitmap(String url) {
		// Empty listeners still make ImageLoader fetch and store the bitmap in mImageCache, so a
		// later LoadBitmap for the same url finds it.
		getImageLoader().get(url, new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * 加载图片到按钮，点击按钮时在ViewActivity中查看大图
	 */
	public static void GetImageButton(final Context context, String url,
			final ImageButton button) {
		getImageLoader().get(url, new ImageListener() {
			@Override
			public void onResponse(final ImageContainer response,
					boolean isImmediate) {
				// The first call may carry a null bitmap while the request is running; the button
				// is set only when a bitmap is present, which happens on the later call.
				if (response.getBitmap() != null) {
					button.setImageBitmap(response.getBitmap());
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The picture reaches ViewActivity through MyConfig, so both fields
							// must be set before startActivity.
							MyConfig.viewMode = 1;
							MyConfig.ViewBitmap = response.getBitmap();
							Intent it = new Intent(context, ViewActivity.class);
							// Starting an activity from a context that is not an Activity requires
							// FLAG_ACTIVITY_NEW_TASK, or Android throws.
							if (!(context instanceof android.app.Activity)) {
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							context.startActivity(it);
						}
					});
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * 取消JxlifeAPI发出的请求
	 */
	public static void cancel() {
		getRequestQueue().cancelAll(JxlifeAPI.tag);
	}

	/**
	 * 清除磁盘缓存和内存图片缓存，完成后在主线程执行callback
	 */
	public static void clean(final Runnable callback) {
		// The clear runs as a request on the queue, so it waits its turn; the disk cache is
		// emptied first, then the callback empties the memory cache on the main thread.
		getRequestQueue().add(
				new ClearCacheRequest(getRequestQueue().getCache(),
						new Runnable() {
							@Override
							public void run() {
								mImageCache.evictAll();
								if (callback != null) {
									callback.run();
								}
							}
						}));
	}

	private static class BitmapLruCache extends LruCache<String, Bitmap>
			implements ImageLoader.ImageCache {

		public BitmapLruCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Size in KB, at least 1: a 100x100 ARGB_8888 bitmap has 400 row bytes, 40000 bytes,
			// counted as 39; an 8x8 one would count 0 without the floor.
			return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
