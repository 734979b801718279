/*
 * Caches two JSON strings in separate private preference files, "AttachType" and "RemarkList",
 * each stored under the key "json". Each save overwrites the previous string through commit. Each
 * getter returns null until its matching save has run.
 */
package com.braberio.yej.merchant.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TypeContentCache {
	public static void saveAttachType(Context context, String json) {// 保存附加属性列表
		SharedPreferences preferences = context.getSharedPreferences(
				"AttachType", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.putString("json", json);
		e.commit();
	}

	public static String getAttachType(Context context) {// 取出附加属性列表
		SharedPreferences preferences = context.getSharedPreferences(
				"AttachType", Context.MODE_PRIVATE);

		// The default is null rather than an empty string, which tells callers that nothing has
		// been cached yet.
		String json = preferences.getString("json", null);
		return json;
	}

	public static void saveRemarkList(Context context, String json) {// 保存预配备注列表
		SharedPreferences preferences = context.getSharedPreferences(
				"RemarkList", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.putString("json", json);
		e.commit();
	}
	
	public static String getRemarkList(Context context) {// 取出预配备注列表
		SharedPreferences preferences = context.getSharedPreferences(
				"RemarkList", Context.MODE_PRIVATE);

		String json = preferences.getString("json", null);
		return json;
	}
}
