/* Stand-in for the JPush SDK (not served by any registry): the push service is plain here.
 * init and the lifecycle calls have nothing to do; setAlias answers gotResult(0, alias, null)
 * on the main thread, as the SDK does when the alias is set. */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	/**
	 * This stub always reports code 0; the JPush SDK answers with a nonzero code when setting the
	 * alias fails.
	 */
	public static void setAlias(Context context, final String alias,
			final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.gotResult(0, alias, null);
			}
		});
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
