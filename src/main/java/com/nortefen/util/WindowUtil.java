/*
 * Reports the screen size and its ratio to a 480 by 854 reference size, for use as scale factors.
 * getInstance must be called once with a Context before any other method, because it sets the
 * shared WindowManager.
 */
package com.nortefen.util;

import android.content.Context;
import android.view.WindowManager;

/**
 * 获取当前窗口的一些信息
 */
public class WindowUtil {

	private static WindowUtil instance;
	private static WindowManager windowManager;
	// 基本的数据协调比例尺寸 ,作为缩放的依据
	private final int bestWidth = 480;
	private final int bestHeight = 854;

	public WindowUtil() {
	}

	public static WindowUtil getInstance(Context context) {
		if (instance == null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			instance = new WindowUtil();
		}

		return instance;

	}

	public static int getWindowWidth() {
		return windowManager.getDefaultDisplay().getWidth();
	}

	public static int getWindowHeight() {
		return windowManager.getDefaultDisplay().getHeight();
	}

	public float getPiexsRateX() {

		// For example, a screen 720 pixels wide gives 720 / 480 = 1.5.
		return (float) getWindowWidth() / bestWidth;
	}

	public float getPiexsRateY() {

		return (float) getWindowHeight() / bestHeight;
	}

}
