// Stand-in for xUtils 2's BitmapUtils: display() loads a local file path or an http(s) URL on a background
// thread and sets the bitmap on the ImageView, unless the view was given another uri in the meantime.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();
	private final Handler main = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context) {
	}

	/**
	 * Keeps no memory or disk cache and does not scale to the view's size, unlike xUtils'
	 * BitmapUtils, so each call decodes the whole file or fetches the URL again.
	 */
	public void display(final ImageView view, final String uri) {
		synchronized (PENDING) {
			PENDING.put(view, uri);
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (uri.startsWith("http://") || uri.startsWith("https://")) {
					try (InputStream in = new URL(uri).openStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					bitmap = BitmapFactory.decodeFile(uri);
				}
				final Bitmap result = bitmap;
				main.post(new Runnable() {
					@Override
					public void run() {
						synchronized (PENDING) {
							if (result == null || !uri.equals(PENDING.get(view))) return;
							PENDING.remove(view);
						}
						view.setImageBitmap(result);
					}
				});
			}
		});
	}
}
