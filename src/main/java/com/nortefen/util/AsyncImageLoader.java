/*
 * Downloads an image from a URL on a shared pool of three background threads and decodes it into a
 * Bitmap. It then hands the result to the callback on the main thread through a Handler bound to
 * the main looper. Any failure while opening, reading or decoding is printed and reported as a
 * null bitmap, so callers must check for null.
 */
package com.nortefen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台下载网络图片，在主线程以 Bitmap 回调；失败时回调 null。
 */
public class AsyncImageLoader {
	/**
	 * Shared by all callers, so at most three downloads run at once and later ones wait in the
	 * pool's queue.
	 */
	static ExecutorService pool = Executors.newFixedThreadPool(3);
	static Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap);
	}

	public static void loadDrawable(final String imageUrl, final ImageCallback callback) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(imageUrl).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The inner Runnable can only capture a final local, so the result is copied here;
				// it stays null when the download or decoding failed.
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(result);
					}
				});
			}
		});
	}
}
