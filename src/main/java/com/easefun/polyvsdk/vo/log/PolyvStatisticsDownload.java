/*
 * Immutable record of one download failure: the user id, vid, bitrate, the step that failed and an
 * error code.
 */
package com.easefun.polyvsdk.vo.log;

/**
 * 下载出错的统计信息
 */
public class PolyvStatisticsDownload {
	private final String userId;
	private final String vid;
	private final int bitrate;
	private final String process;
	private final String errorCode;

	public PolyvStatisticsDownload(String userId, String vid, int bitrate, String process, String errorCode) {
		this.userId = userId;
		this.vid = vid;
		this.bitrate = bitrate;
		this.process = process;
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		// Puts all five fields on one line, which PolyvLogFile.launcher concatenates into its log
		// message.
		return "PolyvStatisticsDownload{userId='" + userId + "', vid='" + vid + "', bitrate=" + bitrate
				+ ", process='" + process + "', errorCode='" + errorCode + "'}";
	}
}
