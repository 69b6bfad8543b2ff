/* Stand-in for ShareSDK's OnekeyShare (not served by any registry): show() offers the text in a
 * dialog; 分享 reports onComplete, 取消 (or backing out) reports onCancel to the callback. */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private PlatformActionListener callback;
	private String title;
	private String text;

	/**
	 * Empty here; in ShareSDK it makes authorization go through the web page rather than a
	 * platform's client app.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/* Only the title and the text are shown; the other share fields are not used here. */
	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		// Every result names ShortMessage, whatever would be picked in ShareSDK's platform list,
		// and onComplete gets an empty map.
		final Platform platform = new Platform("ShortMessage");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setPositiveButton("分享", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null)
					callback.onComplete(platform, Platform.ACTION_SHARE,
							new HashMap<String, Object>());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null)
					callback.onCancel(platform, Platform.ACTION_SHARE);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (callback != null)
					callback.onCancel(platform, Platform.ACTION_SHARE);
			}
		});
		builder.show();
	}
}
