/*
 * Static helpers for the vcra crash log. addErr stores an error text together with a formatted
 * time from YTools. getList returns up to five rows as CrashVO objects, each stamped with the
 * app's currently installed version. delAll clears the table.
 */
package com.braberio.yej.merchant.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.sys.CrashVO;

import java.util.ArrayList;
import java.util.List;

public class VCRAFunction {

	public static void addErr(Context context, String cra) {
		DBHelper db = new DBHelper(context);
		ContentValues values = new ContentValues();
		// Millisecond key; two errors in the same millisecond share it, and only the first is
		// stored.
		values.put("_id", System.currentTimeMillis());
		values.put("tm", YTools.getDateTime());
		values.put("cra", cra);
		db.insert("vcra", values);
		db.close();
	}

	public static void delAll(Context context) {
		DBHelper db = new DBHelper(context);
		db.del("vcra", null, null);
		db.close();
	}

	public static List<CrashVO> getList(Context context) {
		List<CrashVO> lst = new ArrayList<CrashVO>();
		String where = null;
		String[] args = null;
		String[] cols = { "_id", "tm", "cra" };
		DBHelper db = new DBHelper(context);
		// Sorted by the tm text, not the key, so newest first holds only as far as
		// YTools.getDateTime output sorts correctly as a string.
		Cursor c = db.getList("vcra", true, cols, where, args, null, null,
				"tm desc", "5");
		if (c != null && c.moveToFirst()) {
			// These defaults remain if the package lookup fails. The version is looked up only
			// when at least one row exists.
			String vname = "1.0";
			String vcode = "1";
			try {
				// The int versionCode becomes a string, e.g. 12 gives "12". Every CrashVO gets the
				// version installed now, which may differ from the one that crashed.
				vcode = new StringBuilder().append(
						context.getPackageManager().getPackageInfo(
								context.getPackageName(), 0).versionCode)
						.toString();
				vname = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {

			}
			for (int i = 0, j = c.getCount(); i < j; i++) {
				c.moveToPosition(i);
				CrashVO vo = new CrashVO();
				vo.setTm(c.getString(1));
				vo.setReason(c.getString(2));
				vo.setVcode(vcode);
				vo.setVname(vname);
				lst.add(vo);
			}
		}
		c.close();
		db.close();
		return lst;
	}

}
