/*
 * Groups stateless Android helpers that screens call directly; no call keeps anything between
 * calls. The text helpers trim and null-guard input, and the view helpers work from the activity's
 * window and display. The intent helpers start the camera or an image viewer; the camera result
 * comes back to the calling activity's onActivityResult under AppConfig.CAMERA_CODE.
 */
package com.braberio.yej.merchant.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.braberio.yej.merchant.AppConfig;

import java.io.File;

public class YTools {

	public static SharedPreferences getSharePreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 去掉首尾空白, null返回""
	 */
	public static String safeString(String text) {
		return text == null ? "" : text.trim();
	}

	public static String safeString(TextView view) {
		// The view itself must be non-null; its text is turned into a String before trimming.
		return safeString(view.getText().toString());
	}

	public static void closeInputWindow(Activity activity) {
		// Only a focused view has a window token to hide the keyboard from; with nothing focused,
		// nothing is done.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 拍照, 照片写入缓存目录下的fileName, 请求码3000
	 */
	public static void showCamera(Activity activity, String fileName) {
		// EXTRA_OUTPUT makes the camera app write the photo into this file, so callers read the
		// result from this path.
		File file = YFileManager.getMerchantCacheFile(fileName);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, AppConfig.CAMERA_CODE);
	}

	public static int getScreenWidth(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size.x;
	}

	public static int dip2px(Context context, float dp) {
		// Rounds to the nearest pixel: 10dp at density 1.5 gives 15.0 + 0.5, which becomes 15, and
		// 3dp gives 4.5 + 0.5, which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void showImage(Activity activity, String localPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(localPath)), "image/*");
		activity.startActivity(intent);
	}

	public static String getDateTime() {
		return FSDateTime.getDateTime();
	}

	public static boolean checkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as offline, and a network that exists but is not connected
		// also gives false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
