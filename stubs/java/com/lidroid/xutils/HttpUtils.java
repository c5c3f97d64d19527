// Stand-in for xUtils 2's HttpUtils: download() fetches a URL into a file over HttpURLConnection on a
// background thread and reports progress, success or failure to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private final Handler main = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, final RequestCallBack<File> callback) {
		callback.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(target);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() / 100 != 2)
						throw new HttpException(conn.getResponseCode() + " " + conn.getResponseMessage());
					final long total = conn.getContentLengthLong();
					if (file.getParentFile() != null) file.getParentFile().mkdirs();
					long current = 0;
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
							final long done = current += n;
							// Posted for every chunk of up to 8 KB, unlike xUtils, which throttles
							// onLoading calls to the callback's rate.
							main.post(new Runnable() {
								public void run() {
									callback.onLoading(total, done, false);
								}
							});
						}
					} finally {
						conn.disconnect();
					}
					main.post(new Runnable() {
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final Exception e) {
					file.delete();
					main.post(new Runnable() {
						public void run() {
							callback.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e), e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
