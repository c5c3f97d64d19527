/*
 * Copies bundled raw resources and asset trees to files on disk and answers simple storage
 * questions. Both copy methods go through write, which creates missing parent directories, streams
 * the bytes in 8 KiB chunks and closes both streams. An IOException is printed and stops the copy,
 * which can leave a partly written file or a partly copied tree.
 */
package com.nortefen.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 把 raw 资源复制到 destPath
	 */
	public static void copyFile(Context context, int rawId, String destPath) {
		try {
			InputStream in = context.getResources().openRawResource(rawId);
			write(in, new File(destPath));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把 assets 下 assetDir 目录里的文件（含子目录）复制到 destDir（以 "/" 结尾）
	 */
	public static void CopyAssets(Context context, String assetDir, String destDir) {
		try {
			String[] names = context.getAssets().list(assetDir);
			if (names == null) {
				return;
			}
			for (String name : names) {
				// An empty assetDir stands for the assets root, so no leading slash is added to
				// the path.
				String assetPath = assetDir.length() == 0 ? name : assetDir + "/" + name;
				String[] children = context.getAssets().list(assetPath);
				// An entry that lists children is treated as a directory and copied recursively
				// into a subdirectory of the same name; an entry with no children is opened and
				// copied as a file.
				if (children != null && children.length > 0) {
					CopyAssets(context, assetPath, destDir + name + "/");
				} else {
					write(context.getAssets().open(assetPath), new File(destDir + name));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static void write(InputStream in, File dest) throws IOException {
		// Missing parent directories are created first, so nested asset paths can be written into
		// a fresh destination.
		dest.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(dest);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.close();
		in.close();
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean isSDExist(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}
}
