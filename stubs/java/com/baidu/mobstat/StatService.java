// Stand-in for Baidu Mobile Statistics' StatService: an analytics service, so every call does nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void setAppChannel(Context context, String channel, boolean withManifest) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
