/*
 * Lists the roots searched for downloads, which here is just the download directory, and builds
 * the per-video extra resource path.
 */
package com.easefun.polyvsdk.util;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载目录
 */
public class PolyvDownloadDirUtil {

	/**
	 * 给定下载目录下要查找下载文件的所有根目录，不会为null；目前只有下载目录本身
	 */
	public static ArrayList<File> mergeSubDir(File dir) {
		ArrayList<File> dirs = new ArrayList<>();
		dirs.add(dir);
		return dirs;
	}

	/**
	 * 视频各码率共用的附属资源目录
	 */
	public static File getExtraResourceDir(String vid, File root) {
		// For vid "v1" this is root/extra/v1.
		return new File(new File(root, "extra"), vid);
	}
}
