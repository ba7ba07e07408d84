/*
 * Keeps a SQLite table of downloaded videos, one row per vid with a save date, and deletes rows by
 * vid. The open helper creates video_table the first time the database is opened, at schema
 * version 1.
 */
package com.easefun.polyvsdk.database.video;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

/**
 * VideoDatabaseService提供已下载视频信息的数据库操作服务
 */
public class VideoDatabaseService {
	private static final String DATABASE_NAME = "vidkit_sdk_video.db";

	private SQLiteOpenHelper dbHelper = null;

	public VideoDatabaseService(Context context) {
		// The helper opens the database lazily, so onCreate runs on the first getWritableDatabase
		// call, not when this constructor runs.
		this.dbHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS video_table (vid VARCHAR(50) PRIMARY KEY, save_date DATETIME)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public int deleteVideo(@NonNull String vid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Returns the number of rows removed, which is 0 or 1 because vid is the primary key;
			// any exception during the delete also gives 0.
			return db.delete("video_table", "vid = ?", new String[] { vid });
		} catch (Exception e) {
			return 0;
		}
	}
}
