/* Stand-in for ShareSDK (not served by any registry): the result callback of a share. */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	public void onComplete(Platform platform, int action, HashMap<String, Object> result);

	public void onError(Platform platform, int action, Throwable throwable);

	public void onCancel(Platform platform, int action);
}
