/*
 * Reports whether the device has a connected active network, and can warn the user with a long
 * toast when it does not.
 */
package com.nortefen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络状态
 */
public class NetUtil {

	public static boolean isNetActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline, the same as a network
		// that is present but not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 无网络时提示用户
	 */
	public static boolean checkNetWork(Context context) {
		boolean active = isNetActive(context);
		if (!active) {
			Toast.makeText(context, "网络不可用，请检查网络连接", Toast.LENGTH_LONG).show();
		}
		return active;
	}
}
