/*
 * Keeps one username and password pair in the table SQLiteHelper.TB_NAME0 of the shared database,
 * opened the same way as in SaveNetInfo. SavePassword writes the pair, GetPassword reads it back
 * as ContentValues, and ClearPassword drops the table and calls dbHelper.onCreate.
 */
package com.melnefen.weejx.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SaveUserInfo {

	private SQLiteHelper dbHelper;
	private SQLiteDatabase db;
	private Cursor cursor;

	public SaveUserInfo(Context context) {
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

	public void SavePassword(String username, String password) {
		 
		if (username != null && password != null) {
			ContentValues values = new ContentValues();
			// Every save uses id 0, so when id is the table's key each replace overwrites the
			// previous pair instead of adding a row.
			values.put("id", "0");
			values.put("username", username);
			values.put("password", password);
			db.replace(SQLiteHelper.TB_NAME0, "",
					values);
		}
	}

	/**
	 * 清除数据
	 */
	public void ClearPassword() {
		db.execSQL("DROP TABLE IF EXISTS " + SQLiteHelper.TB_NAME0);
		dbHelper.onCreate(db);
	}

	public ContentValues GetPassword() {
		String username = "";
		String password = "";
		cursor = db.query(SQLiteHelper.TB_NAME0, null, null, null, null, null,
				"id ASC");
		
		// With several rows, the last one in id order wins. With no rows, or when the first row's
		// username is null, both values come back as empty strings rather than null.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast() && cursor.getString(1) != null) {
				username = cursor.getString(1);
				password = cursor.getString(2);
				cursor.moveToNext();
			}
		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", password);
		return values;
	}
}
