/*
 * Records which tids are marked, in the table SQLiteHelper.TB_NAME2. It opens the shared database
 * the same way as SaveNetInfo, and save, delete and lookup all key on tid alone.
 */
package com.melnefen.weejx.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SavePraiseInfo {

	private SQLiteHelper dbHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	
	public SavePraiseInfo(Context context){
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
	
	public void SavePraise(String tid) {
		 
		if (tid != null) {
			ContentValues values = new ContentValues();
			values.put("tid", tid);
			// Only tid is written. replace keeps one row per tid when tid is a unique key of
			// TB_NAME2, and hasPraise returns true for any number of matching rows.
			db.replace(SQLiteHelper.TB_NAME2, "",
					values);
			Log.d("tag", "tag");
		}
	}
	
	public void DeletePraise(String tid){
		Log.d(tid,tid);
		if(tid != null){
			String[] t = {tid};
			db.delete(SQLiteHelper.TB_NAME2, "tid=?", t);
		}
	}
	
	public boolean hasPraise(String tid) {
		Log.d(tid,tid);
		String[] t = {tid};
		cursor = db.rawQuery("select * from "
				+ SQLiteHelper.TB_NAME2 + " where tid=?", t);
		boolean has = cursor.getCount() > 0;
		cursor.close();
		return has;
	}
}
