/*
 * One comment, with its video, text, time, style and server details. Everything except date is
 * fixed at construction. compareWith decides whether two items are the same comment, even when
 * they were written in different time or mode formats.
 */
package com.easefun.polyvsdk.danmaku;

/**
 * 一条弹幕
 */
public class DanmakuItem {
	private final String vid;
	private final String msg;
	private final String time;
	private final int fontSize;
	private final String fontMode;
	private final int fontColor;
	private final String timestamp;
	/**
	 * The only field that can change, through setDate.
	 */
	private String date;
	private final String flag;

	/**
	 * @param time      弹幕时间，服务器的弹幕为秒数，发送的弹幕为HH:MM:SS
	 * @param fontMode  roll/bottom/top，或对应的1/4/5
	 * @param timestamp 服务器时间戳
	 * @param date      日期，未知时为"1"
	 */
	public DanmakuItem(String vid, String msg, String time, int fontSize, String fontMode, int fontColor,
	                   String timestamp, String date, String flag) {
		this.vid = vid;
		this.msg = msg;
		this.time = time;
		this.fontSize = fontSize;
		this.fontMode = fontMode;
		this.fontColor = fontColor;
		this.timestamp = timestamp;
		this.date = date;
		this.flag = flag;
	}

	public String getVid() {
		return vid;
	}

	public String getMsg() {
		return msg;
	}

	public String getTime() {
		return time;
	}

	public int getFontSize() {
		return fontSize;
	}

	public String getFontMode() {
		return fontMode;
	}

	public int getFontColor() {
		return fontColor;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * 比较是否为同一条弹幕(视频、内容、秒数、字号、模式、颜色相同)
	 *
	 * @return 相同时为0，否则为1
	 */
	public int compareWith(DanmakuItem other) {
		if (other == null) {
			return 1;
		}
		// Times are compared as whole seconds and modes by number. So "00:01:05" equals "65", and
		// "bottom" equals "4". The timestamp, date and flag are ignored.
		boolean same = vid.equals(other.vid) && msg.equals(other.msg)
				&& DanmakuUtils.formatTime(time).equals(DanmakuUtils.formatTime(other.time))
				&& fontSize == other.fontSize && fontColor == other.fontColor
				&& DanmakuUtils.parseFontMode(fontMode) == DanmakuUtils.parseFontMode(other.fontMode);
		return same ? 0 : 1;
	}

	/**
	 * XML弹幕d标签的p属性：时间,模式,字号,颜色,时间戳
	 */
	@Override
	public String toString() {
		// For example, time "65", mode "1", size 25, colour 255 and timestamp "t" give
		// "65,1,25,255,t".
		return time + "," + fontMode + "," + fontSize + "," + fontColor + "," + timestamp;
	}
}
