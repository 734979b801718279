/*
 * Stores the clothing-type tree from LoginSubVO entries in the ctypes table, replacing all rows on
 * each add. It returns the children of one parent id as ClothesTypeVO objects sorted by name.
 * Top-level types are the rows whose pid is 0.
 */
package com.braberio.yej.merchant.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braberio.yej.merchant.vo.user.LoginSubVO;

import java.util.ArrayList;
import java.util.List;

public class ClothesFunction {

    private Context context;
    private String tablename;

    public ClothesFunction(Context context) {
	this.context = context;
	tablename = "ctypes";
    }

    /**
     * _id comes from the item's own clothtypeid, so two entries with the same id leave only the
     * first row. An empty or null typedescr is stored as a fixed placeholder text.
     */
    public void add(List<LoginSubVO> list) {
	DBHelper db = new DBHelper(context);
	db.del(tablename, null, null);
	if (list != null && list.size() > 0) {
	    for (LoginSubVO vo : list) {
		String typedescr = vo.getTypedescr();
		if (typedescr == null || typedescr.length() == 0) {
		    typedescr = "无";
		}
		ContentValues values = new ContentValues();
		values.put("_id", vo.getClothtypeid());
		values.put("cname", vo.getClothtypename());
		values.put("pid", vo.getParentid());
		values.put("typedescr", typedescr);
		db.insert(tablename, values);
	    }
	}
	db.close();
    }

    public List<ClothesTypeVO> getList(String pid) {
	List<ClothesTypeVO> lst = new ArrayList<ClothesTypeVO>();
	String[] cols = { "_id", "cname", "typedescr" };
	String where;
	String[] args;
	// A null pid selects the top-level rows; any other value is bound as a parameter rather than
	// spliced into the SQL.
	if (pid == null) {
	    where = "pid=0";
	    args = null;
	} else {
	    where = "pid=?";
	    args = new String[] { pid };
	}
	DBHelper db = new DBHelper(context);
	// Distinct over id, name and description, ordered by name.
	Cursor c = db.getList(tablename, true, cols, where, args, null, null,
		"cname", null);
	if (c != null && c.moveToFirst()) {
	    for (int i = 0, j = c.getCount(); i < j; i++) {
		c.moveToPosition(i);
		ClothesTypeVO vo = new ClothesTypeVO();
		vo.setCid(c.getString(0));
		vo.setCname(c.getString(1));
		vo.setTypedescr(c.getString(2));
		lst.add(vo);
	    }
	}
	c.close();
	db.close();
	return lst;
    }
}
