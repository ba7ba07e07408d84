/*
 * Opens the database, with the name and version the caller gives, and creates path_progress_table
 * on first creation. The table holds one progress value and save date for each path.
 */
package com.easefun.polyvsdk.database.pathprogress;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PathProgressDbHelper extends SQLiteOpenHelper {

	public PathProgressDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The path is the primary key, so a second row for the same path is rejected unless the
		// caller replaces it.
		db.execSQL("CREATE TABLE IF NOT EXISTS path_progress_table (path VARCHAR(200) PRIMARY KEY, progress INTEGER, save_date DATETIME)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
