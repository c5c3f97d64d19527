/*
 * Shows network images in ImageViews through a single enum instance that keeps decoded bitmaps in
 * a memory cache bounded by byte size. On a cache hit the view is set at once. Otherwise
 * AsyncImageLoader fetches the image, and its callback, which runs on the main thread, caches the
 * bitmap and sets it only if the view still wants that URL.
 */
package com.nortefen.util;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 把网络图片后台加载到 ImageView，已加载的图片留在内存缓存中。
 */
public enum BitmapManager {
	INSTANCE;

	/**
	 * The limit is 8 MiB measured in bitmap bytes, because sizeOf returns getByteCount; a 200×200
	 * ARGB_8888 bitmap, for example, counts as 160000.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** 每个 ImageView 最后一次要显示的地址，复用的 View 不会显示旧图 */
	private final Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();

	/**
	 * 须在主线程调用
	 */
	public void loadBitmap(final String url, final ImageView imageView) {
		// Recorded before the lookup so that a later call for the same view replaces the wanted
		// URL, and an earlier download that finishes afterwards is not shown.
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				// A failed download is neither cached nor shown, so the view keeps its current
				// image.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				if (url.equals(imageViews.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}
}
