/*
 * Abstract SQLiteOpenHelper base whose openDatabase tries a writable database, falls back to a
 * readable one and returns null when both throw, so callers must check for null. onCreate and
 * onUpgrade do nothing here; subclasses create their tables and can call addColumn during upgrades
 * to issue ALTER TABLE statements.
 */
package com.mobile.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 抽象类 
 *
 */
public abstract class AppDatabaseHelper extends SQLiteOpenHelper {

	protected SQLiteDatabase database;

	public AppDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	// 优先可写库，失败时退回只读库，都失败时返回 null
	public SQLiteDatabase openDatabase() {
		SQLiteDatabase db;
		try {
			db = getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				db = getReadableDatabase();
			} catch (Exception e1) {
				e1.printStackTrace();
				db = null;
			}
		}
		return db;
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Example: ("apps", "size", "INTEGER") runs ALTER TABLE apps ADD COLUMN size INTEGER. Names
	 * are joined unquoted, and execSQL throws if the column already exists.
	 */
	protected void addColumn(SQLiteDatabase db, String tableName, String addColumnName, String addType) {
		StringBuilder builder = new StringBuilder();
		builder.append("ALTER TABLE ");
		builder.append(tableName);
		builder.append(" ADD COLUMN ");
		builder.append(addColumnName);
		builder.append(" ");
		builder.append(addType);
		
		db.execSQL(builder.toString());
	}
}
