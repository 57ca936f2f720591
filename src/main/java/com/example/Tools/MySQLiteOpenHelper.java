package com.example.Tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Opens the database file name and, when the file is new, runs the given CREATE statements.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	private ArrayList<String> sqlList = new ArrayList<String>();

	public MySQLiteOpenHelper(Context context, String name, CursorFactory factory, int version, String sql) {
		super(context, name, factory, version);
		sqlList.add(sql);
	}

	public MySQLiteOpenHelper(Context context, String name, CursorFactory factory, int version, ArrayList<String> sqlList) {
		super(context, name, factory, version);
		this.sqlList.addAll(sqlList);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : sqlList) {
			db.execSQL(sql);
		}
	}

	/**
	 * The schema is always version 1, so there is nothing to upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
