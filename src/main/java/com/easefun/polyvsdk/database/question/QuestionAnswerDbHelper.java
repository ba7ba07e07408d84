/*
 * Opens the database, with the name and version the caller gives, and creates
 * question_answer_table. Each row records an answer status and save date for one exam within one
 * video.
 */
package com.easefun.polyvsdk.database.question;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QuestionAnswerDbHelper extends SQLiteOpenHelper {

	public QuestionAnswerDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key is the pair of vid and examId, so each video can hold several exams, but an exam
		// in a video has only one row.
		db.execSQL("CREATE TABLE IF NOT EXISTS question_answer_table (vid VARCHAR(50), examId VARCHAR(50), answerStatus INTEGER, save_date DATETIME, PRIMARY KEY (vid, examId))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
