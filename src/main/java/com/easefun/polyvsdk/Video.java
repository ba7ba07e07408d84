package com.easefun.polyvsdk;

/**
 * 播放中的视频
 */
public class Video {
	/**
	 * 播放速度
	 */
	public enum HlsSpeedType {
		SPEED_1X, SPEED_1_5X
	}

	private final String vid;
	private final int dfNum;

	/**
	 * @param vid   视频vid
	 * @param dfNum 码率(清晰度)编号
	 */
	public Video(String vid, int dfNum) {
		this.vid = vid;
		this.dfNum = dfNum;
	}

	public String getVid() {
		return vid;
	}

	public int getDfNum() {
		return dfNum;
	}
}
