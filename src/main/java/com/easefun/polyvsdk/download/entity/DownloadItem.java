/*
 * Immutable entry of the download list that pairs a vid with its bit rate and a status code, all
 * set once in the constructor.
 */
package com.easefun.polyvsdk.download.entity;

/**
 * 下载列表中的一项
 */
public class DownloadItem {
	private final String vid;
	private final int bitRate;
	private final int status;

	/**
	 * @param status 1 已完成，2 未完成
	 */
	public DownloadItem(String vid, int bitRate, int status) {
		this.vid = vid;
		this.bitRate = bitRate;
		this.status = status;
	}

	public String getVid() {
		return vid;
	}

	public int getBitRate() {
		return bitRate;
	}

	public int getStatus() {
		return status;
	}
}
