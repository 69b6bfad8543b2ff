/*
 * Opens the app's local SQLite database; SQLiteOpenHelper calls onCreate on first open and
 * onUpgrade when the given version is higher than the stored one.
 */
package com.melnefen.weejx.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：记住的账号、收藏和点赞
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	// 账号：只存一行，id固定为0
	public static final String TB_NAME0 = "user";
	// 收藏：列顺序 id, tid, type, title, text, author, createdAt
	public static final String TB_NAME1 = "favorite";
	// 点赞过的帖子
	public static final String TB_NAME2 = "praise";

	public SQLiteHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * 建表。也在清除一张表后调用，所以只建不存在的表。
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME0
				+ " (id INTEGER PRIMARY KEY, username VARCHAR, password VARCHAR)");
		// UNIQUE (tid, type) lets the same thread be saved once per type; a second plain insert of
		// the same pair fails with a constraint error.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME1
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, tid VARCHAR, type VARCHAR,"
				+ " title VARCHAR, text VARCHAR, author VARCHAR, createdAt VARCHAR,"
				+ " UNIQUE (tid, type))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME2
				+ " (tid VARCHAR PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version rise drops all three tables, so the remembered account, favorites and
		// praises are lost before onCreate builds them empty.
		db.execSQL("DROP TABLE IF EXISTS " + TB_NAME0);
		db.execSQL("DROP TABLE IF EXISTS " + TB_NAME1);
		db.execSQL("DROP TABLE IF EXISTS " + TB_NAME2);
		onCreate(db);
	}
}
