/*
 * Stores saved entries in the SQLite table SQLiteHelper.TB_NAME1 and reads them back as DetailInfo
 * objects. The constructor opens one writable database handle, and every other method works on it,
 * so construction must succeed before any call. Each query reuses the cursor field and closes it
 * before returning, so no cursor stays open between calls.
 */
package com.melnefen.weejx.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SaveNetInfo {

	private SQLiteHelper dbHelper;
	private SQLiteDatabase db;
	private Cursor cursor;

	public SaveNetInfo(Context context) {
		try {
			dbHelper = new SQLiteHelper(context,
					MyConfig.DB_NAME, null, MyConfig.DB_VERSION);
			db = dbHelper.getWritableDatabase();
		} catch (IllegalArgumentException e) {
			Log.e("debug", e.toString());
			// Opened again one version up, so that onUpgrade rebuilds the tables.
			MyConfig.DB_VERSION++;
			dbHelper = new SQLiteHelper(context,
					MyConfig.DB_NAME, null, MyConfig.DB_VERSION);
			db = dbHelper.getWritableDatabase();
		}
	}

	public void SaveTid(String tid, String type, String title, String text,
			String author, String createdAt) {
		 
		if (tid != null) {
			ContentValues values = new ContentValues();
			values.put("tid", tid);
			values.put("type", type);
			values.put("title", title);
			values.put("text", text);
			values.put("author", author);
			values.put("createdAt", createdAt);
			// replace inserts the row, first deleting any existing row it would conflict with
			// under the table's unique constraints.
			db.replace(SQLiteHelper.TB_NAME1, "",
					values);
			Log.d("tag", "tag");
		}
	}
	
	public void DeleteTid(String tid){
		Log.d(tid,tid);
		if(tid != null){
			String[] t = {tid};
			db.delete(SQLiteHelper.TB_NAME1, "tid=?", t);
		}
	}
	
	public boolean hasTid(String tid, String type) {
		Log.d(tid,type);
		String[] t = {tid, type};
		cursor = db.rawQuery("select * from "
				+ SQLiteHelper.TB_NAME1 + " where tid=? and type=?", t);
		boolean has = cursor.getCount() > 0;
		cursor.close();
		return has;
	}

	/**
	 * 查询该tid的记录，并判断第7列（createdAt）是否有值
	 * 
	 * @param tid
	 * @return
	 */
	public boolean hasDate(String tid) {
		String[] selectionArgs = { tid };
		cursor = db.rawQuery("select * from "
				+ SQLiteHelper.TB_NAME1 + " where tid=?", selectionArgs);
		// moveToFirst is checked first, so an unknown tid gives false instead of reading an empty
		// cursor. Only the first matching row is inspected.
		boolean has = cursor.moveToFirst() && cursor.getString(6) != null && !cursor.getString(6).equals("");
		cursor.close();
		return has;
	}

	/**
	 * 清除数据
	 */
	public void ClearFavorite() {
		db.execSQL("DROP TABLE IF EXISTS " + SQLiteHelper.TB_NAME1);
		dbHelper.onCreate(db);
	}
	
	public List<DetailInfo> GetTid(){
		List<DetailInfo> mDetailInfo = new ArrayList<DetailInfo>();
		cursor = db.query(SQLiteHelper.TB_NAME1, null, null, null, null, null,
				"id ASC");
		
		// Columns are read by position, so the table layout must stay 1 tid, 2 type, 3 title, 4
		// text, 5 author, 6 createdAt.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// The loop ends at the first row whose column 0 is null, which skips that row and
			// every later one.
			while (!cursor.isAfterLast() && cursor.getString(0) != null) {
				DetailInfo temp = new DetailInfo();
				temp.setTid(cursor.getString(1));
				temp.setType(cursor.getString(2));
				temp.setTitle(cursor.getString(3));
				temp.setText(cursor.getString(4));
				temp.setAuthor(cursor.getString(5));
				temp.createdAt = cursor.getString(6);
				mDetailInfo.add(temp);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return mDetailInfo;
	}
}
