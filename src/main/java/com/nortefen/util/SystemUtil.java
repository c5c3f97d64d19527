/*
 * Asks the package manager about an APK file in the external storage root and about apps installed
 * on the device.
 */
package com.nortefen.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * 已安装应用及安装包信息
 */
public class SystemUtil {

	/**
	 * @param apkFileName SD卡根目录下的安装包文件名
	 * @return 安装包的包名，文件不存在或无法解析时为 ""
	 */
	public static String getPackgeName(Context context, String apkFileName) {
		File apk = new File(Environment.getExternalStorageDirectory(), apkFileName);
		if (!apk.exists()) {
			return "";
		}
		// Flags 0 asks only for basic package data; this returns null when the file cannot be
		// parsed as a package.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
		return info == null ? "" : info.packageName;
	}

	/**
	 * 该包名的应用是否已安装
	 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			// Only the thrown NameNotFoundException signals a missing package; the returned info
			// is not needed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
