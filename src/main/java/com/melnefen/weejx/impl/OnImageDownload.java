/*
 * Callback that passes a downloaded bitmap, its URL and the target ImageView.
 */
package com.melnefen.weejx.impl;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
    void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView);
}
