/*
 * Converts comment fields between the text formats the server uses and the forms compared or drawn
 * in the app: times to whole seconds, modes to numbers, and colours to and from hex text.
 */
package com.easefun.polyvsdk.danmaku;

import java.util.Locale;

public class DanmakuUtils {

	/**
	 * 弹幕时间(HH:MM:SS或秒数)转为整数秒
	 */
	public static String formatTime(String time) {
		// Each part multiplies the total so far by 60. "01:02:03" gives ((1)·60+2)·60+3 = 3723,
		// and "12.7" gives 12, because the cast truncates.
		String[] parts = time.trim().split(":");
		double seconds = 0;
		for (String part : parts) {
			seconds = seconds * 60 + Double.parseDouble(part);
		}
		return String.valueOf((int) seconds);
	}

	/**
	 * 弹幕模式：roll(1)滚动，bottom(4)底部，top(5)顶部，其他按滚动
	 */
	public static int parseFontMode(String fontMode) {
		// Accepts either the word or its number, so "bottom" and "4" both give 4. Null or any
		// other text gives 1.
		if ("bottom".equals(fontMode) || "4".equals(fontMode)) {
			return 4;
		}
		if ("top".equals(fontMode) || "5".equals(fontMode)) {
			return 5;
		}
		return 1;
	}

	/**
	 * 服务器的颜色(0xRRGGBB)转为不透明颜色的十进制整数
	 */
	public static String parseColor(String color) {
		// "#FF0000" becomes "ff0000". Lowercasing first means "0X" is removed as well.
		String hex = color.trim().toLowerCase(Locale.US).replace("#", "").replace("0x", "");
		// The alpha bits are set, so 0xff0000 becomes 0xFFFF0000, whose int value prints as
		// "-65536".
		return String.valueOf(0xFF000000 | Integer.parseInt(hex, 16));
	}

	/**
	 * 颜色转为服务器的格式(0xRRGGBB)
	 */
	public static String formatColor(int color) {
		// Drops the alpha and writes six lowercase hex digits, so -65536 gives "0xff0000".
		return String.format(Locale.US, "0x%06x", color & 0xFFFFFF);
	}
}
