/*
 * SQLiteOpenHelper for the app's local database, version 7, which defines five tables. Every data
 * method opens the writable database into the db field on first use and reuses it until close().
 * The Function classes create one helper per operation and close it afterwards. Cursors from
 * getList must be read before that close.
 */
package com.braberio.yej.merchant.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "youejm.fsb";
	/**
	 * Raising this number makes onUpgrade run on the next open, which drops every table and loses
	 * all stored rows.
	 */
	private final static int ver = 7;
	/**
	 * Shared by all data methods of this instance; it is reopened if null or closed.
	 */
	private SQLiteDatabase db;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, ver);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		String sql1 = "create table ctypes(_id varchar(50) primary key , cname varchar(50),"
				+ "pid varchar(50), typedescr varchar(3000));";
		db.execSQL(sql1);

		// "long" is not a type word SQLite maps to INTEGER, so this _id gets NUMERIC affinity and
		// is not a rowid alias; millisecond keys still store as integers.
		String sql2 = "create table clist(_id long primary key , cname varchar(50),"
				+ "ctype varchar(50) );";
		db.execSQL(sql2);

		String sql3 = "create table push(_id long primary key , cid varchar(50));";
		db.execSQL(sql3);

		String sql4 = "create table cancelhistory(_id long primary key , ccontent varchar(500),"
				+ "ctime varchar(50));";
		db.execSQL(sql4);

		String vcra = "create table vcra(_id long primary key,"
				+ "tm varchar(50),cra text );";
		db.execSQL(vcra);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		// Drops all five tables whatever oldVersion is, then rebuilds the current schema through
		// onCreate.
		db.execSQL("DROP TABLE IF EXISTS ctypes");
		db.execSQL("DROP TABLE IF EXISTS clist");
		db.execSQL("DROP TABLE IF EXISTS push");
		db.execSQL("DROP TABLE IF EXISTS cancelhistory");
		db.execSQL("DROP TABLE IF EXISTS vcra");
		onCreate(db);
	}

	/**
	 * Returns false only if insert throws; SQLiteDatabase.insert reports a failed row, such as a
	 * duplicate _id, by returning -1, so that case still gives true.
	 */
	public boolean insert(String tablename, ContentValues values) {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		boolean flag = true;
		try {
			db.insert(tablename, null, values);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	public void del(String tablename, String id) {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		// The id is bound as a string argument against _id.
		db.delete(tablename, "_id=?", new String[] { id });
	}

	public void del(String tablename, String where, String[] Args) {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		// A null where deletes every row in the table.
		db.delete(tablename, where, Args);
	}

	public void update(String tablename, String where, String[] args,
			ContentValues values) {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		db.update(tablename, values, where, args);
	}

	public boolean isexsit(String tablename, String where, String[] args) {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		// LIMIT 1 with all columns: true as soon as any row matches the condition.
		Cursor c = db.query(tablename, null, where, args, null, null, null, "1");
		boolean flag;
		if (c.moveToFirst()) {
			flag = true;
		} else {
			flag = false;
		}
		c.close();
		return flag;
	}

	public Cursor getList(String tablename, boolean distinct, String[] columns,
			String where, String[] args, String groupby, String having,
			String order, String limit) {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		// The returned cursor belongs to the cached handle, so calling close() before reading it
		// leaves it unusable.
		Cursor c = db.query(distinct, tablename, columns, where, args, groupby,
				having, order, limit);
		return c;
	}

	@Override
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Runs the statement as given, with no bound arguments.
	 */
	public void execute_sql(String sql) {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		db.execSQL(sql);
	}

}
