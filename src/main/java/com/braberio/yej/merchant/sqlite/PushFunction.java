/*
 * Records push cids in the push table, keyed by insert time in milliseconds. Rows can be deleted
 * by key, by cid or all at once. getSysList returns the stored cids as the keys of a map.
 */
package com.braberio.yej.merchant.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class PushFunction {

	private Context context;
	private String tablename;

	public PushFunction(Context context) {
		this.context = context;
		tablename = "push";
	}

	/**
	 * No duplicate check, so the same cid can be stored under several keys.
	 */
	public void add(String cid) {
		DBHelper db = new DBHelper(context);
		ContentValues values = new ContentValues();
		values.put("_id", System.currentTimeMillis());
		values.put("cid", cid);
		db.insert(tablename, values);
		db.close();
	}

	public void delById(String id) {
		DBHelper db = new DBHelper(context);
		db.del(tablename, id);
		db.close();
	}

	public void delByCid(String cid) {
		DBHelper db = new DBHelper(context);
		// Removes every row carrying this cid, including duplicates.
		db.del(tablename, "cid=?", new String[] { cid });
		db.close();
	}

	public void delAll() {
		DBHelper db = new DBHelper(context);
		db.del(tablename, null, null);
		db.close();
	}

	/**
	 * Distinct cids become map keys, each with value 0, so the map works as a set for containsKey
	 * lookups.
	 */
	public Map<String, Integer> getSysList() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		String where = null;
		String[] args = null;
		String[] cols = { "cid" };
		DBHelper db = new DBHelper(context);
		Cursor c = db.getList(tablename, true, cols, where, args, null, null,
				null, null);
		if (c != null && c.moveToFirst()) {
			for (int i = 0, j = c.getCount(); i < j; i++) {
				c.moveToPosition(i);
				String vo = c.getString(0);
				map.put(vo, 0);
			}
		}
		c.close();
		db.close();
		return map;
	}

}
