/*
 * Gives the format used for the save_date columns: second precision in GMT.
 */
package com.easefun.polyvsdk.database;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 数据库中保存日期的格式(GMT)，与SQLite的datetime()可比较
 */
public class DateFormatHolder {

	/**
	 * Builds a new SimpleDateFormat on each call, so no two threads share one; that class is not
	 * thread-safe.
	 */
	public static DateFormat getFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}
}
