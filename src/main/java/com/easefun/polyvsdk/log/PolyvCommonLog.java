/*
 * Forwards error and info messages to android.util.Log under the caller's tag.
 */
package com.easefun.polyvsdk.log;

import android.util.Log;

public class PolyvCommonLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
