/*
 * Builds the final download URL for a video by adding a did query parameter and then letting
 * PolyvSDKUtil add the child app ID. The did value is generated once per vid and bitrate and kept
 * in the private "download_param" SharedPreferences, so later builds reuse it. clearDidParam
 * removes that stored value, so the next build generates a new one. Both methods reach the
 * preferences through the Application found by reflection.
 */
package com.easefun.polyvsdk.download.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easefun.polyvsdk.PolyvSDKUtil;

public class DownloadParamUtils {
	public static String buildDownloadUrl(String vid, int bitrate, String originUrl) {
		String url = appendDidParam(vid, bitrate, originUrl);
		return appendChildAppId(url);
	}

	private static String appendChildAppId(String url) {
		return PolyvSDKUtil.checkOrAppendChildAppId(url);
	}

	private static String appendDidParam(String vid, int bitrate, String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}

		// The key drops the last character of vid and appends the bitrate, e.g. vid "abc_x" with
		// bitrate 2 gives "did_abc_2"; clearDidParam builds the same key.
		String didKey = "did_" + vid.substring(0, vid.length() - 1) + bitrate;
		Application application = currentApplication();
		// Without an Application, or when the URL already carries did=, the URL is returned
		// unchanged.
		if (application != null && !url.contains("did=")) {
			SharedPreferences sharedPreferences = application.getSharedPreferences("download_param", Context.MODE_PRIVATE);
			String did = sharedPreferences.getString(didKey, "");
			if (TextUtils.isEmpty(did)) {
				did = PolyvSDKUtil.getPid();
				sharedPreferences.edit().putString(didKey, did).apply();
			}
			url += url.contains("?") ? "&" : "?";
			url += "did=" + did;
		}
		return url;
	}

	public static void clearDidParam(String vid, int bitrate) {
		if (TextUtils.isEmpty(vid)) {
			return;
		}

		String didKey = "did_" + vid.substring(0, vid.length() - 1) + bitrate;
		Application application = currentApplication();
		if (application != null) {
			SharedPreferences sharedPreferences = application.getSharedPreferences("download_param", Context.MODE_PRIVATE);
			sharedPreferences.edit().remove(didKey).apply();
		}
	}

	// 通过反射获取当前进程的 Application
	private static Application currentApplication() {
		// Any reflection failure yields null, which makes callers skip the preferences step.
		try {
			@SuppressWarnings("rawtypes")
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			return (Application) activityThreadClass.getMethod("getApplication").invoke(activityThread);
		} catch (Exception e) {
			return null;
		}
	}

}
