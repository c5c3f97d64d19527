/*
 * Adapts the util loader's Bitmap callback into one that passes a Drawable together with the
 * requested URL. The URL is handed back unchanged, so a caller can match each callback to its
 * request.
 */
package com.nortefen.bean;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 后台加载网络图片，在主线程以 Drawable 回调；加载失败时回调 null。
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public static void loadDrawable(final String imageUrl, final ImageCallback callback) {
		com.nortefen.util.AsyncImageLoader.loadDrawable(imageUrl, new com.nortefen.util.AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				// A null bitmap stays null rather than being wrapped. The drawable is built with
				// Resources.getSystem(), so its density comes from the system resources, not from
				// an app Context.
				callback.imageLoaded(bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap), imageUrl);
			}
		});
	}
}
