/*
 * Opens HTTP connections with 15-second connect and read timeouts and runs blocking GET requests
 * that read the whole body into a UTF-8 string. Failures are mapped to result types instead of
 * being thrown.
 */
package com.easefun.polyvsdk.net;

import android.content.Context;

import com.easefun.polyvsdk.PolyvSDKUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 同步的网络请求，需在工作线程调用
 */
public class PolyvNetWorker {

	/**
	 * GET请求，返回字符串结果；异常信息和过程日志加到给定的列表
	 */
	public static PolyvNetRequestResult getUrl2String(Context context, PolyvNetUrlVO url, ArrayList<String> exceptionList, ArrayList<String> logList) {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url.getUrl());
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				logList.add(url + " response code " + code);
				// 404 maps to type 2 and every other non-200 code to type 3, each with an empty
				// body.
				return new PolyvNetRequestResult(code == HttpURLConnection.HTTP_NOT_FOUND ? 2 : 3, "");
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return new PolyvNetRequestResult(1, out.toString("UTF-8"));
		} catch (IOException e) {
			exceptionList.add(PolyvSDKUtil.getExceptionFullMessage(e, -1));
			logList.add(url.toString());
			return new PolyvNetRequestResult(3, "");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Used by both getUrl2String and ZipDownloader, so both share these timeouts.
	 */
	public static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		return conn;
	}
}
