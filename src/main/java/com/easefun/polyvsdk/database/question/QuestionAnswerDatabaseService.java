/*
 * Keeps per-video exam answer records in a local SQLite table. save writes one row with a save
 * timestamp, and getAnswers reads rows back into value objects. Two delete methods remove rows
 * either by video id or by age. Each method gets the database from its helper, and write failures
 * are reported by return value instead of exceptions.
 */
package com.easefun.polyvsdk.database.question;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.easefun.polyvsdk.database.DateFormatHolder;
import com.easefun.polyvsdk.vo.PolyvQuestionAnswerVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QuestionAnswerDatabaseService {
	private static final String DATABASE_NAME = "vidkit_sdk_question_answer.db";

	private QuestionAnswerDbHelper dbHelper = null;

	public QuestionAnswerDatabaseService(Context context) {
		this.dbHelper = new QuestionAnswerDbHelper(context, DATABASE_NAME, null, 1);
	}

	/**
	 * Returns an empty list, never null, when no row is found; the cursor is closed in the finally
	 * block on every path.
	 */
	public
	@NonNull
	List<PolyvQuestionAnswerVO> getAnswers(@NonNull String vid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] projections = new String[] { "", "examId", "answerStatus" };
		String[] whereArgs = new String[] { vid };
		String selection = "";

		Cursor cursor = null;
		try {
			cursor = db.query("question_answer_table", projections, selection, whereArgs, null, null, null);
			int len = cursor.getCount();
			if (len == 0) {
				return new ArrayList<PolyvQuestionAnswerVO>(0);
			}
			cursor.moveToFirst();

			ArrayList<PolyvQuestionAnswerVO> list = new ArrayList<PolyvQuestionAnswerVO>(len);
			do {
				String videoId = cursor.getString(cursor.getColumnIndex(""));
				String examId = cursor.getString(cursor.getColumnIndex("examId"));
				int answerStatus = cursor.getInt(cursor.getColumnIndex("answerStatus"));

				PolyvQuestionAnswerVO questionAnswerVO = new PolyvQuestionAnswerVO(videoId, examId, answerStatus);

				list.add(questionAnswerVO);
			} while (cursor.moveToNext());
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public long save(@NonNull PolyvQuestionAnswerVO questionAnswerVO) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("", questionAnswerVO.getVid());
		values.put("examId", questionAnswerVO.getExamId());
		values.put("answerStatus", questionAnswerVO.getAnswerStatus());
		values.put("save_date", DateFormatHolder.getFormat().format(new Date()));

		try {
			// replace returns the new row id; any exception is turned into -1.
			return db.replace("question_answer_table", null, values);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * The cutoff is now minus the given months, days and hours, with a lenient Calendar rolling
	 * out-of-range fields into earlier months or years. Rows whose save_date is before it are
	 * deleted and the count returned, or 0 on error.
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
			return db.delete("question_answer_table", whereClause, whereArgs);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Removes every row whose vid column equals the argument; returns the number removed, or 0 if
	 * the delete throws.
	 */
	public int deleteQuestionByVid(@NonNull String vid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			return db.delete("question_answer_table", "vid = ?", new String[] { vid });
		} catch (Exception e) {
			return 0;
		}
	}
}
