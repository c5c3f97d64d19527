/*
 * Loads a cached image by file name. It looks in the external storage cache folder when storage is
 * mounted and in the app data cache folder otherwise, and a missing file gives null.
 */
package com.nortefen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.nortefen.bean.APIContants;

import java.io.File;

/**
 * 加载本地图片的共享类型
 */
public class LoadLocalImage {
	/**
	 * 加载本地缓存的图片
	 * 
	 * @param ImageName
	 * @return 找不到时返回null
	 */
	public static Bitmap loadDrawable(String ImageName) {
		Bitmap bitmap=null;
		if (avaiableSdcard()) {
			// 获取SD卡目录
			bitmap = getPicByPath(APIContants.DIRPath, ImageName);
			if (bitmap != null) {
				return bitmap;
			}
		} else {
			
			 bitmap = getPicByPath(APIContants.imageCachePath_data, ImageName);
			if (bitmap != null) {
				return bitmap;
			}
		}

		return null;
	}


	public static Bitmap getPicByPath(String path, String picName) {
		
		// Only the part after the last slash is kept, and it is appended directly to path, so path
		// must end with a separator. For example, "a/b/c.png" becomes path + "c.png".
		picName = picName.substring(picName.lastIndexOf("/") + 1);
		path += picName;
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}

		Bitmap img = BitmapFactory.decodeFile(path);

		return img;
	}

	public static boolean avaiableSdcard() {
	    return Environment.getExternalStorageState().equals(
	    		Environment.MEDIA_MOUNTED);
	}
}
