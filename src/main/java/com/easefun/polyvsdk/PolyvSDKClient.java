package com.easefun.polyvsdk;

import android.content.Context;

import java.io.File;

/**
 * SDK的全局设置，由应用启动时设置，SDK各模块读取
 */
public class PolyvSDKClient {
	private static PolyvSDKClient instance;

	private Context applicationContext;
	private File downloadDir;

	public static synchronized PolyvSDKClient getInstance() {
		if (instance == null) {
			instance = new PolyvSDKClient();
		}
		return instance;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context context) {
		this.applicationContext = context.getApplicationContext();
	}

	/**
	 * 视频下载目录，截图默认保存在它的同级目录
	 */
	public File getDownloadDir() {
		return downloadDir;
	}

	public void setDownloadDir(File downloadDir) {
		this.downloadDir = downloadDir;
	}

	private String userId;
	private String writetoken;

	/**
	 * 点播账号的userid和writetoken，由应用设置
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getWritetoken() {
		return writetoken;
	}

	public void setWritetoken(String writetoken) {
		this.writetoken = writetoken;
	}
}
