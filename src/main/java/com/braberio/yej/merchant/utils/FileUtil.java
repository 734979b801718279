/*
 * Deletes the plain files directly inside the app's cache directory and leaves subdirectories in
 * place.
 */
package com.braberio.yej.merchant.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {
	/*
	 * 清除缓存目录下的所有文件
	 */
	public static void clearCache(Context context) {
		File dir = context.getCacheDir();
		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete();
		}
	}
}
