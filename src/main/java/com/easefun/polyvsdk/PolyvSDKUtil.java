package com.easefun.polyvsdk;

import java.io.PrintWriter;
import java.io.StringWriter;

public class PolyvSDKUtil {

	/**
	 * 异常的完整信息
	 * @param e 异常
	 * @param maxLength 最大长度，小于0时不截取
	 */
	public static String getExceptionFullMessage(Throwable e, int maxLength) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		String msg = sw.toString();
		if (maxLength >= 0 && msg.length() > maxLength) {
			msg = msg.substring(0, maxLength);
		}
		return msg;
	}
}
