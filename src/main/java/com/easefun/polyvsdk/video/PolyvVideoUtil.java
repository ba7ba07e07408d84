/*
 * Finds a video's downloaded files under the download roots and checks whether they are complete.
 * mp4 and temporary files are checked by existence, m3u8 by reading the playlist and checking its
 * key and segment files, and ppt by its js file and any leftover zip. Every video file name comes
 * from fileName, so the vid must contain "_".
 */
package com.easefun.polyvsdk.video;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.util.PolyvDownloadDirUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 下载文件的位置和检查。文件名中的base为vid最后一个"_"之前的部分(视频池ID)：
 * mp4为"base_码率.mp4"，下载中的临时文件为"base_码率"，m3u8为"base_码率.m3u8"(密钥"base_码率.key"，分片在目录"base_码率"下)，
 * 音频在"base/base_码率/audio"下，ppt在"ppt/vid"下
 */
public class PolyvVideoUtil {

	/**
	 * ppt的检查结果
	 */
	public static class PptResult {
		private final int result;

		PptResult(int result) {
			this.result = result;
		}

		/**
		 * @return 1 已下载，2 未下载，3 未下载完
		 */
		public int getResult() {
			return result;
		}
	}

	/**
	 * js已写好且压缩包已删除时为已下载，ppt目录存在而未完成时为未下载完
	 */
	public static PptResult validatePpt(String vid) {
		// Starts as not downloaded. Any root with a ppt directory that is not complete changes the
		// result to 3, and the first complete root returns 1.
		int result = 2;
		File downloadDir = PolyvSDKClient.getInstance().getDownloadDir();
		if (downloadDir == null) {
			return new PptResult(result);
		}
		for (File root : PolyvDownloadDirUtil.mergeSubDir(downloadDir)) {
			File pptDir = getPptSaveDir(root, vid);
			if (!pptDir.exists()) {
				continue;
			}
			String[] zips = pptDir.list();
			boolean zipLeft = false;
			for (int i = 0; zips != null && i < zips.length; i++) {
				// A leftover zip in the directory keeps the result from being 1.
				zipLeft |= zips[i].endsWith(".zip");
			}
			if (getPptJsPath(root, vid).isFile() && !zipLeft) {
				return new PptResult(1);
			}
			result = 3;
		}
		return new PptResult(result);
	}

	public static File getPptSaveDir(File root, String vid) {
		return new File(new File(root, "ppt"), vid);
	}

	public static File getPptJsPath(File root, String vid) {
		return new File(getPptSaveDir(root, vid), vid + ".js");
	}

	/**
	 * @return 可播放的已下载视频文件(mp4或完整的m3u8)，没有时为null
	 */
	public static File validateVideo(String vid, int bitrate) {
		File mp4 = validateMP4Video(vid, bitrate);
		if (mp4 != null) {
			return mp4;
		}
		// An mp4 is returned ahead of an m3u8 when both exist.
		return validateM3U8Video(vid, bitrate) == 1 ? find(fileName(vid, bitrate) + ".m3u8") : null;
	}

	/**
	 * @return 1 完整，2 没有m3u8文件，3 m3u8无法读取或没有分片，4 缺少密钥文件，5 缺少分片目录，6 缺少分片
	 */
	public static int validateM3U8Video(String vid, int bitrate) {
		String name = fileName(vid, bitrate);
		File m3u8 = find(name + ".m3u8");
		if (m3u8 == null) {
			return 2;
		}
		File root = m3u8.getParentFile();
		File tsDir = new File(root, name);
		int segments = 0;
		try (BufferedReader reader = new BufferedReader(new FileReader(m3u8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Any key line requires name.key next to the playlist; without it the result is 4.
				if (line.startsWith("#EXT-X-KEY") && !new File(root, name + ".key").isFile()) {
					return 4;
				}
				// Blank lines and tag lines are skipped; every other line is treated as a segment
				// reference.
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				if (!tsDir.isDirectory()) {
					return 5;
				}
				// Only the last path part is used, so "a/b/3.ts" must exist as 3.ts in the segment
				// directory.
				if (!new File(tsDir, line.substring(line.lastIndexOf("/") + 1)).isFile()) {
					return 6;
				}
				segments++;
			}
		} catch (IOException e) {
			return 3;
		}
		// A readable playlist with no segments gives 3, the same result as an unreadable one.
		return segments == 0 ? 3 : 1;
	}

	/**
	 * @return 下载中的临时文件，没有时为null
	 */
	public static File validateTmpVideo(String vid, int bitrate) {
		File tmp = find(fileName(vid, bitrate));
		// isFile is needed because the segment directory of an m3u8 download has the same name as
		// the temporary file.
		return tmp != null && tmp.isFile() ? tmp : null;
	}

	public static File validateMP4Video(String vid, int bitrate) {
		return find(fileName(vid, bitrate) + ".mp4");
	}

	public static File getMP3SavePath(String rootPath, String vid, int bitrate) {
		// For vid "abc_1", bitrate 2 and root "/r", the path is /r/abc/abc_2/audio/abc_2.mp3.
		String base = vid.substring(0, vid.lastIndexOf("_"));
		return new File(rootPath, base + File.separator + base + "_" + bitrate + File.separator + "audio"
				+ File.separator + base + "_" + bitrate + ".mp3");
	}

	private static String fileName(String vid, int bitrate) {
		// Replaces the part after the last "_" with the bitrate, so "abc_1" with 2 gives "abc_2";
		// a vid without "_" makes substring throw.
		return vid.substring(0, vid.lastIndexOf("_")) + "_" + bitrate;
	}

	// 在所有下载根目录中查找
	private static File find(String name) {
		File downloadDir = PolyvSDKClient.getInstance().getDownloadDir();
		if (downloadDir == null) {
			return null;
		}
		for (File root : PolyvDownloadDirUtil.mergeSubDir(downloadDir)) {
			File file = new File(root, name);
			// exists also matches directories, so callers that need a file check that themselves.
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}
}
