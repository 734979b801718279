/*
 * Shrinks a photo into dst in two decodes. A bounds-only pass reads the size, then a sampled
 * decode loads a reduced bitmap that is written as PNG. Any failure returns false.
 */
package com.braberio.yej.merchant.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class ImageTools {
	private static final int MAX_SIZE = 1024;

	/**
	 * 把照片缩小后写入dst, 成功返回true
	 */
	public static boolean zoomPic(File src, File dst) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
			int scale = 1;
			// Doubles the sample size until both sides fit MAX_SIZE. For 4000x3000, scale 2 leaves
			// 2000, while scale 4 gives 1000 and 750, so scale is 4. If the bounds pass fails,
			// outWidth is -1, scale stays 1 and the null bitmap below returns false.
			while (opts.outWidth / scale > MAX_SIZE || opts.outHeight / scale > MAX_SIZE) {
				scale *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = scale;
			Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
			if (bitmap == null) return false;
			FileOutputStream out = new FileOutputStream(dst);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			bitmap.recycle();
			return ok;
		} catch (Exception e) {
			return false;
		}
	}
}
