/*
 * Stores one playback progress value and a save timestamp per path in a local SQLite table, and
 * reads, replaces and prunes those rows. Every method gets the database from the shared helper on
 * each call. Reads close their cursor in a finally block, while writes turn any exception into a
 * return value. Timestamps are written and parsed with DateFormatHolder's format, and
 * parseSaveDate turns them back into epoch milliseconds for the value objects.
 */
package com.easefun.polyvsdk.database.pathprogress;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.database.DateFormatHolder;
import com.easefun.polyvsdk.log.PolyvCommonLog;
import com.easefun.polyvsdk.vo.PolyvPathProgressVO;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * PathProgressDatabaseService提供pathprogress数据库操作服务
 */
public class PathProgressDatabaseService {

	private static final String LOG_TAG = "PathProgressDatabaseService";

	private static final String DATABASE_NAME = "vidkit_sdk_path_progress.db";

	private PathProgressDbHelper dbHelper = null;

	public PathProgressDatabaseService(Context context) {
		// The helper is created with schema version 1; the database file is opened lazily by the
		// get*Database calls in each method, not here.
		this.dbHelper = new PathProgressDbHelper(context, DATABASE_NAME, null, 1);
	}

	public PolyvPathProgressVO findByPath(String path) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] projections = new String[] { "path", "progress", "save_date" };
		String[] whereArgs = new String[] { path };
		String selection = "path = ?";

		Cursor cursor = null;
		try {
			cursor = db.query("path_progress_table", projections, selection, whereArgs, null, null, null);
			// No matching row yields null rather than an empty object; if several rows match, only
			// the first is read.
			if (cursor.getCount() == 0) {
				return null;
			}
			cursor.moveToFirst();

			int progress = cursor.getInt(cursor.getColumnIndex("progress"));
			String gmtSaveDate = cursor.getString(cursor.getColumnIndex("save_date"));

			// The path argument, not the stored column, fills the object; a missing or unparseable
			// save_date becomes 0 through parseSaveDate.
			return new PolyvPathProgressVO(path, progress, parseSaveDate(gmtSaveDate));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public ArrayList<PolyvPathProgressVO> getAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] projections = new String[] { "path", "progress", "save_date" };

		Cursor cursor = null;
		try {
			cursor = db.query("path_progress_table", projections, null, null, null, null, null);
			int len = cursor.getCount();
			if (len == 0) {
				// An empty table gives an empty list, never null.
				return new ArrayList<PolyvPathProgressVO>(0);
			}
			cursor.moveToFirst();

			ArrayList<PolyvPathProgressVO> list = new ArrayList<PolyvPathProgressVO>(len);
			do {
				String path = cursor.getString(cursor.getColumnIndex("path"));
				int progress = cursor.getInt(cursor.getColumnIndex("progress"));
				String gmtSaveDate = cursor.getString(cursor.getColumnIndex("save_date"));

				PolyvPathProgressVO pathProgressVO = new PolyvPathProgressVO(path, progress,
						parseSaveDate(gmtSaveDate));

				list.add(pathProgressVO);
			} while (cursor.moveToNext());
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public long save(@NonNull PolyvPathProgressVO pathProgressVO) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("path", pathProgressVO.getPath());
		values.put("progress", pathProgressVO.getProgress());
		values.put("save_date", DateFormatHolder.getFormat().format(new Date()));
		try {
			// replace inserts the row, first deleting any existing row it conflicts with on a
			// unique constraint, and returns the new row id; any exception becomes -1.
			return db.replace("path_progress_table", null, values);
		} catch (Exception e) {
			return -1;
		}
	}

	public int deleteByPath(String path) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String selection = "path = ?";
		String[] whereArgs = new String[] { path };
		try {
			return db.delete("path_progress_table", selection, whereArgs);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Each subtraction goes through a lenient Calendar, so out-of-range fields roll over:
	 * subtracting 7 days on the 3rd gives day -4, which lands seven days earlier in the previous
	 * month. Rows saved before that cutoff are deleted and their count returned, or 0 if the
	 * delete throws.
	 */
	public int deleteOlderThan(int month, int days, int hours) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, c.get(Calendar.MONTH) - month);
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - days);
		c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) - hours);
		String timeAgo = DateFormatHolder.getFormat().format(c.getTime());
		String whereClause = "save_date < datetime(?)";
		String[] whereArgs = new String[] { timeAgo };
		try {
			return db.delete("path_progress_table", whereClause, whereArgs);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns epoch milliseconds for a stored date string, or 0 when the string is null, empty or
	 * cannot be parsed; parse errors are logged with the full exception message.
	 */
	private long parseSaveDate(@NonNull String saveDate) {
		if (TextUtils.isEmpty(saveDate)) {
			return 0;
		}
		Date date = null;
		try {
			date = DateFormatHolder.getFormat().parse(saveDate);
		} catch (ParseException e) {
			PolyvCommonLog.e(LOG_TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
			return 0;
		}
		return date.getTime();
	}

}
