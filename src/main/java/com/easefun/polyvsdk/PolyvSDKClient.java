/*
 * A lazily created process-wide holder for settings that the SDK reads. These are the application
 * context, the download directory, the account used for signing, and a write token. The two
 * database services are created on first request from the stored application context, so
 * setApplicationContext must be called before either getter. Account values stay null until
 * setAccount is called.
 */
package com.easefun.polyvsdk;

import android.content.Context;
import android.text.TextUtils;

import com.easefun.polyvsdk.database.question.QuestionAnswerDatabaseService;
import com.easefun.polyvsdk.database.video.VideoDatabaseService;
import com.easefun.polyvsdk.util.DigestUtils;

import java.io.File;

/**
 * SDK的全局设置，由应用启动时设置，SDK各模块读取
 */
public class PolyvSDKClient {
	private static PolyvSDKClient instance;

	private Context applicationContext;
	private File downloadDir;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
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
		// Stores the application context rather than the context passed in, so an Activity given
		// here is not kept alive.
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
	/**
	 * Used only by getSignForAccount, where it is appended to the parameter string.
	 */
	private String secretKey;
	private String childAppId;
	private QuestionAnswerDatabaseService questionDBService;
	private VideoDatabaseService videoDBService;
	private String writetoken;

	/**
	 * 账号设置
	 *
	 * @param userId     用户Id
	 * @param secretKey  签名用的密钥
	 * @param childAppId 子账号的appId，主账号时为null
	 */
	public void setAccount(String userId, String secretKey, String childAppId) {
		this.userId = userId;
		this.secretKey = secretKey;
		this.childAppId = childAppId;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * A null or empty childAppId means a main account.
	 */
	public boolean isChildAccount() {
		return !TextUtils.isEmpty(childAppId);
	}

	public String getChildAppId() {
		return childAppId;
	}

	/**
	 * 请求参数的签名：参数串加上密钥的SHA1，大写十六进制
	 */
	public String getSignForAccount(String params) {
		// The secret key is appended to the parameter string, which is then UTF-8 encoded and
		// hashed with SHA1. The 20-byte digest becomes 40 hex characters.
		byte[] digest = DigestUtils.getDigestInstance("SHA1").digest(DigestUtils.getUtf8Bytes(params + secretKey));
		return new String(DigestUtils.encodeHex(digest, false));
	}

	/**
	 * Synchronized, so only one service is built. It uses whatever applicationContext holds at the
	 * first call.
	 */
	public synchronized QuestionAnswerDatabaseService getQuestionDBService() {
		if (questionDBService == null) {
			questionDBService = new QuestionAnswerDatabaseService(applicationContext);
		}
		return questionDBService;
	}

	public synchronized VideoDatabaseService getVideoDBService() {
		if (videoDBService == null) {
			videoDBService = new VideoDatabaseService(applicationContext);
		}
		return videoDBService;
	}

	public String getWritetoken() {
		return writetoken;
	}

	public void setWritetoken(String writetoken) {
		this.writetoken = writetoken;
	}
}
