/*
 * Mirrors a list of LoginSubVO entries into the clist table and reads their names back by type:
 * type 2 as wash-care memos and type 1 as accessories. Every add replaces the whole table. Each
 * method opens its own DBHelper and closes it before returning. The array variants wrap the list
 * methods and return null instead of an empty array.
 */
package com.braberio.yej.merchant.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braberio.yej.merchant.vo.user.LoginSubVO;

import java.util.ArrayList;
import java.util.List;

public class CListFunction {

	private Context context;
	private String tablename;

	public CListFunction(Context context) {
		this.context = context;
		tablename = "clist";
	}

	/**
	 * Deletes every row first, so afterwards the table holds exactly this list; a null or empty
	 * list just clears it.
	 */
	public void add(List<LoginSubVO> list) {
		DBHelper db = new DBHelper(context);
		db.del(tablename, null, null);
		if (list != null && list.size() > 0) {
			// consecutive ids so rows inserted within the same millisecond keep unique keys
			long id = System.currentTimeMillis();
			for (LoginSubVO vo : list) {
				ContentValues values = new ContentValues();
				values.put("_id", id++);
				values.put("cname", vo.getClothtypename());
				values.put("ctype", vo.getType());
				db.insert(tablename, values);
			}
		}
		db.close();
	}

	public void delById(String id) {
		DBHelper db = new DBHelper(context);
		db.del(tablename, id);
		db.close();
	}

	public void delAll() {
		DBHelper db = new DBHelper(context);
		db.del(tablename, null, null);
		db.close();
	}

	// 获取洗护备注,将 其它 或者 其他 放到最后
	public List<String> getMemoList() {
		List<String> lst = new ArrayList<String>();
		String where = "ctype=2";
		String[] args = null;
		String[] cols = { "cname" };
		DBHelper db = new DBHelper(context);
		// The distinct query sorted by cname folds repeated names into one entry and orders them
		// by SQLite text comparison.
		Cursor c = db.getList(tablename, true, cols, where, args, null, null,
				"cname", null);
		if (c != null && c.moveToFirst()) {
			for (int i = 0, j = c.getCount(); i < j; i++) {
				c.moveToPosition(i);
				String vo = c.getString(0);
				lst.add(vo);
			}
		}
		c.close();
		db.close();

		String m = null;
		// Only the first matching entry is moved to the end and the loop stops; if both spellings
		// are present, the second stays in its sorted place, e.g. [a, X, Y] becomes [a, Y, X].
		for (int i = 0; i < lst.size(); i++) {
			if (lst.get(i).equals("其它") || lst.get(i).equals("其他")) {
				m = lst.remove(i);
				break;
			}
		}
		if (m != null) {
			lst.add(m);
		}

		return lst;
	}

	/**
	 * Returns null, not an empty array, when no type 2 rows exist.
	 */
	public String[] getMemoArray() {
		List<String> ls = getMemoList();
		if (ls.size() > 0) {
			String[] ss = new String[ls.size()];
			for (int i = 0; i < ls.size(); i++) {
				ss[i] = ls.get(i);
			}
			return ss;
		}
		return null;
	}

	/**
	 * Same query as the memo list but for ctype 1, with no reordering of any entry.
	 */
	public List<String> getAccessoryList() {
		List<String> lst = new ArrayList<String>();
		String where = "ctype=1";
		String[] args = null;
		String[] cols = { "cname" };
		DBHelper db = new DBHelper(context);
		Cursor c = db.getList(tablename, true, cols, where, args, null, null,
				"cname", null);
		if (c != null && c.moveToFirst()) {
			for (int i = 0, j = c.getCount(); i < j; i++) {
				c.moveToPosition(i);
				String vo = c.getString(0);
				lst.add(vo);
			}
		}
		c.close();
		db.close();
		return lst;
	}

	public String[] getAccessoryArray() {
		List<String> ls = getAccessoryList();
		if (ls.size() > 0) {
			String[] ss = new String[ls.size()];
			for (int i = 0; i < ls.size(); i++) {
				ss[i] = ls.get(i);
			}
			return ss;
		}
		return null;
	}
}
