/*
 * Stateless helpers for the SDK: turning an exception into text, checking the format of ids and
 * file names, adding the child-account appId to URLs, and creating new ids.
 */
package com.easefun.polyvsdk;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

public class PolyvSDKUtil {

	/**
	 * 异常的完整信息
	 * @param e 异常
	 * @param maxLength 最大长度，小于0时不截取
	 */
	public static String getExceptionFullMessage(Throwable e, int maxLength) {
		StringWriter sw = new StringWriter();
		// Captures the full stack trace, including causes, as one string.
		e.printStackTrace(new PrintWriter(sw));
		String msg = sw.toString();
		// A maxLength of 100 on a 250-character trace keeps the first 100 characters. A negative
		// value keeps all of it.
		if (maxLength >= 0 && msg.length() > maxLength) {
			msg = msg.substring(0, maxLength);
		}
		return msg;
	}

	/**
	 * 视频ID形如 "视频池ID_视频池ID的首字符"
	 */
	public static boolean validateVideoId(String vid) {
		// Besides the pattern, the first character must equal the single character after the
		// underscore. For example, "ab12_a" is true and "ab12_b" is false.
		return vid != null && vid.matches("[0-9a-zA-Z]+_[0-9a-zA-Z]") && vid.charAt(0) == vid.charAt(vid.length() - 1);
	}

	/**
	 * 下载文件名形如 "视频池ID_码率"
	 */
	public static boolean validateVideoPoolBitrateId(String name) {
		// Exactly one digit must follow the underscore. For example, "ab12_3" matches and
		// "ab12_34" does not.
		return name != null && name.matches("[0-9a-zA-Z]+_\\d");
	}

	/**
	 * 子账号时在url上加上appId参数
	 */
	public static String checkOrAppendChildAppId(String url) {
		PolyvSDKClient client = PolyvSDKClient.getInstance();
		// Main accounts and URLs that already carry appId= are returned unchanged, so calling this
		// again adds nothing.
		if (!client.isChildAccount() || url.contains("appId=")) {
			return url;
		}
		// For example, "v.php" becomes "v.php?appId=…" and "v.php?a=1" becomes
		// "v.php?a=1&appId=…".
		return url + (url.contains("?") ? "&" : "?") + "appId=" + client.getChildAppId();
	}

	/**
	 * 新的播放(下载)标识
	 */
	public static String getPid() {
		// The current milliseconds, then "X", then the first 12 hex characters of a random UUID
		// with its dashes removed.
		return System.currentTimeMillis() + "X" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}
}
