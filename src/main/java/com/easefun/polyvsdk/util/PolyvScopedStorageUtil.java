/*
 * Helpers for file access under scoped storage, all using the application context held by
 * PolyvSDKClient.
 */
package com.easefun.polyvsdk.util;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.easefun.polyvsdk.PolyvSDKClient;

import java.io.File;

/**
 * 分区存储(Android 10起)下的文件访问
 */
public class PolyvScopedStorageUtil {

	/**
	 * 分区存储下不能直接读取该路径时返回true，需经ContentResolver读取
	 */
	public static boolean isUseScopeStorage(String path) {
		// True only from API 29 on, and only when the path cannot be read directly.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !new File(path).canRead();
	}

	/**
	 * 媒体库中该路径文件的content uri，找不到时返回null
	 */
	public static Uri File2Uri(String path) {
		Uri files = MediaStore.Files.getContentUri("external");
		Cursor cursor = PolyvSDKClient.getInstance().getApplicationContext().getContentResolver().query(files,
				new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.Files.FileColumns.DATA + "=?", new String[]{path}, null);
		if (cursor == null) {
			return null;
		}
		try {
			// The id of the first matching row is appended to the Files content uri, and the
			// cursor is closed on every path.
			return cursor.moveToFirst() ? ContentUris.withAppendedId(files, cursor.getLong(0)) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 应用外部存储私有目录下的子目录，不可用时返回null
	 */
	public static String getExternalFilePath(String subDir) {
		File dir = PolyvSDKClient.getInstance().getApplicationContext().getExternalFilesDir(subDir);
		return dir == null ? null : dir.getAbsolutePath();
	}
}
