/*
 * Keeps a log of cancel records, each a content string and a time string, in the cancelhistory
 * table, and returns the newest 200. Rows are keyed by insert time in milliseconds. add and delAll
 * are synchronized on the instance; getList is not.
 */
package com.braberio.yej.merchant.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CancelFunction {
	private Context context;
	private String tablename;

	public CancelFunction(Context context) {
		this.context = context;
		tablename = "cancelhistory";
	}

	/**
	 * The key is the current millisecond, so a second add within the same millisecond hits the
	 * same primary key and that row is not stored.
	 */
	public synchronized void add(String ccontent, String ctime) {
		DBHelper db = new DBHelper(context);
		ContentValues values = new ContentValues();
		values.put("_id", System.currentTimeMillis());
		values.put("ccontent", ccontent);
		values.put("ctime", ctime);
		db.insert(tablename, values);
		db.close();
	}

	public synchronized void delAll() {
		DBHelper db = new DBHelper(context);
		db.del(tablename, null, null);
		db.close();
	}

	public List<CancelItem> getList() {
		List<CancelItem> list = new ArrayList<CancelItem>();
		String where = null;
		String[] args = null;
		String[] cols = { "ccontent", "ctime" };
		DBHelper db = new DBHelper(context);
		// Newest first by _id, the insert timestamp, capped at 200 rows; the stored ctime text
		// plays no part in the ordering.
		Cursor c = db.getList(tablename, false, cols, where, args, null, null,
				"_id desc", "200");
		if (c != null && c.moveToFirst()) {
			for (int i = 0, j = c.getCount(); i < j; i++) {
				c.moveToPosition(i);
				CancelItem vo = new CancelItem();
				vo.setContent(c.getString(0));
				vo.setTime(c.getString(1));
				list.add(vo);
			}
		}
		c.close();
		db.close();
		return list;
	}

}
