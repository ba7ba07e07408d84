/*
 * An immutable pair of a video id and a quality number. HlsSpeedType gives each playback speed the
 * text used for it.
 */
package com.easefun.polyvsdk;

/**
 * 播放中的视频
 */
public class Video {
	/**
	 * 播放速度
	 */
	public enum HlsSpeedType {
		SPEED_1X("1x"), SPEED_1_5X("1.5x");

		private final String name;

		HlsSpeedType(String name) {
			this.name = name;
		}

		/**
		 * 用在下载文件名上的名称
		 */
		public String getName() {
			return name;
		}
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
