/*
 * Writes a download statistics record, together with its exception and log lists, as one
 * error-level line through PolyvCommonLog.
 */
package com.easefun.polyvsdk.log;

import com.easefun.polyvsdk.vo.log.PolyvStatisticsDownload;

import java.util.List;

/**
 * 错误统计的日志
 */
public class PolyvLogFile {
	private static final String TAG = "PolyvLogFile";

	/**
	 * 记录一条统计，连同异常信息和过程日志(可为null)
	 */
	public static void launcher(PolyvStatisticsDownload statistics, List<String> exceptionList, List<String> logList) {
		// A null list is printed as "null".
		PolyvCommonLog.e(TAG, statistics + " exceptions=" + exceptionList + " logs=" + logList);
	}
}
