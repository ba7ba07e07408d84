/*
 * Deletes and lists offline downloads kept under the SDK download directory, which mergeSubDir
 * expands into a list of folders that each operation walks. The delete path runs deleteDownload,
 * then deleteVideoFiles or deleteAudioFiles (plus deletePptFiles) per folder and bitrate, each
 * ending in cleanupLeftovers, which clears the stored did parameter and removes extra resources
 * once no bitrate of the video remains. Listing runs scanDownloadDirs, which turns folder and file
 * names of the form pool ID_bitrate into DownloadItem entries with state 1 (complete) or 2
 * (incomplete). File removal goes through deleteRecursively.
 */
package com.easefun.polyvsdk.download.util;

import android.support.annotation.NonNull;
import android.util.Log;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.download.constant.DeleteType;
import com.easefun.polyvsdk.download.entity.DownloadItem;
import com.easefun.polyvsdk.util.PolyvDownloadDirUtil;
import com.easefun.polyvsdk.video.PolyvVideoUtil;

import java.io.File;
import java.util.ArrayList;

public class PolyvDownloaderUtils {
	private final static String TAG = "PolyvDownloaderUtils";

	/**
	 * 根据给定的{@code vid}，删除所有码率的音频下载文件
	 *
	 * @param vid 视频ID
	 * @return 1 删除成功
	 *         2 视频ID无效
	 *         3 给定码率不存在
	 *         4 下载文件存储夹为空
	 *         5 删除失败
	 */
	public static int deleteAudio(String vid) {
		// ziDong is the automatic bitrate; deleteDownload treats it as every bitrate from the
		// minimum to the maximum.
		return deleteAudio(vid, PolyvBitRate.ziDong.getNum());
	}

	/**
	 * 根据给定的{@code vid}和{@code bitrateNum}，删除指定的音频下载文件
	 *
	 * @param vid         视频ID
	 * @param bitrateNum  码率数值{@link PolyvBitRate#getNum()}
	 * @return 1 删除成功
	 *         2 视频ID无效
	 *         3 给定码率不存在
	 *         4 下载文件存储夹为空
	 *         5 删除失败
	 */
	public static int deleteAudio(String vid, int bitrateNum) {
		// 1: 音频
		return deleteDownload(vid, bitrateNum, 1);
	}

	/**
	 * 根据给定的{@code vid}，删除所有相关下载文件
	 *
	 * @param vid 视频ID
	 * @return 1 删除成功
	 *         2 视频ID无效
	 *         3 给定码率不存在
	 *         4 下载文件存储夹为空
	 *         5 删除失败
	 */
	public static int deleteVideo(@NonNull String vid) {
		return deleteVideo(vid, PolyvBitRate.ziDong.getNum());
	}

	/**
	 * 根据给定的{@code vid}和{@code bitrateNum}，删除指定的下载文件
	 *
	 * @param vid         视频ID
	 * @param bitrateNum  码率数值{@link PolyvBitRate#getNum()}
	 * @return 1 删除成功
	 *         2 视频ID无效
	 *         3 给定码率不存在
	 *         4 下载文件存储夹为空
	 *         5 删除失败
	 */
	public static int deleteVideo(@NonNull String vid, int bitrateNum) {
		// 0: 视频
		return deleteDownload(vid, bitrateNum, 0);
	}

	/**
	 * 根据给定的{@code vid}和{@code bitrateNum}，删除指定的下载文件
	 *
	 * @param vid         视频ID
	 * @param bitrateNum  码率数值{@link PolyvBitRate#getNum()}
	 * @param type        删除类型：0 视频，1 音频，2 PPT
	 * @return 1 删除成功
	 *         2 视频ID无效
	 *         3 给定码率不存在
	 *         4 下载文件存储夹为空
	 *         5 删除失败
	 */
	public static int deleteDownload(@NonNull String vid, int bitrateNum, @DeleteType int type) {
		// Checks run in order, so the first failing one decides the code: invalid vid gives 2,
		// unknown bitrate 3, no download directory 4.
		if (!PolyvSDKUtil.validateVideoId(vid)) {
			return 2;
		}

		PolyvBitRate bitRate = PolyvBitRate.getBitRate(bitrateNum);
		if (bitRate == null) {
			return 3;
		}

		File downloadDir = PolyvSDKClient.getInstance().getDownloadDir();
		if (downloadDir == null) {
			return 4;
		}

		ArrayList<File> downloadDirs = PolyvDownloadDirUtil.mergeSubDir(downloadDir);
		// For ziDong each folder is cleared at every bitrate from getMinBitRate to getMaxBitRate
		// inclusive, e.g. a range of 1 to 3 makes three passes per folder.
		if (bitRate == PolyvBitRate.ziDong) {
			int minBitrateNum = PolyvBitRate.getMinBitRate().getNum();
			int maxBitrateNum = PolyvBitRate.getMaxBitRate().getNum();

			boolean success;
			for (File dir : downloadDirs) {
				for (int bitrateNumIndex = minBitrateNum; bitrateNumIndex <= maxBitrateNum; bitrateNumIndex++) {
					switch (type) {
						case 0:
							success = deleteVideoFiles(vid, bitrateNumIndex, dir, Video.HlsSpeedType.SPEED_1X);
							// For video and audio deletion the PPT files are removed as well, but
							// that result is ignored; only the media deletion result counts.
							deletePptFiles(vid);
							break;
						case 1:
							success = deleteAudioFiles(vid, bitrateNumIndex, dir, Video.HlsSpeedType.SPEED_1X);
							deletePptFiles(vid);
							break;
						case 2:
							success = deletePptFiles(vid);
							break;
						default:
							success = true;
							break;
					}
					// The first false stops the sweep with 5, leaving later folders and bitrates
					// untouched and the database records in place; deleteVideoFiles and
					// deleteAudioFiles end with return true, so only a failed PPT deletion for
					// type 2 leads here.
					if (!success) {
						return 5;
					}
				}
			}
		} else {
			// A specific bitrate gets a single pass per folder with the same type rules.
			boolean success;
			for (File dir : downloadDirs) {
				switch (type) {
					case 0:
						success = deleteVideoFiles(vid, bitrateNum, dir, Video.HlsSpeedType.SPEED_1X);
						deletePptFiles(vid);
						break;
					case 1:
						success = deleteAudioFiles(vid, bitrateNum, dir, Video.HlsSpeedType.SPEED_1X);
						deletePptFiles(vid);
						break;
					case 2:
						success = deletePptFiles(vid);
						break;
					default:
						success = true;
						break;
				}
				if (!success) {
					return 5;
				}
			}
		}

		// Reached only when nothing failed; the question and video database records for vid are
		// removed for every type, PPT-only deletion included.
		PolyvSDKClient.getInstance().getQuestionDBService().deleteQuestionByVid(vid);
		PolyvSDKClient.getInstance().getVideoDBService().deleteVideo(vid);

		return 1;
	}

	public static boolean deletePptFiles(@NonNull String vid) {
		// Returns false for an invalid vid, a missing download directory, or the first folder
		// whose PPT directory cannot be removed; a PPT directory that does not exist counts as
		// deleted.
		if (!PolyvSDKUtil.validateVideoId(vid)) {
			return false;
		}

		File downloadDir = PolyvSDKClient.getInstance().getDownloadDir();
		if (downloadDir == null) {
			return false;
		}

		ArrayList<File> downloadDirs = PolyvDownloadDirUtil.mergeSubDir(downloadDir);
		for (File dir : downloadDirs) {
			File pptSaveDir = PolyvVideoUtil.getPptSaveDir(dir, vid);
			boolean deleteSavedPlvPpt = deleteRecursively(pptSaveDir);
			Log.d(TAG, pptSaveDir.getAbsolutePath() + " delete " + deleteSavedPlvPpt);
			if (!deleteSavedPlvPpt) {
				return false;
			}
		}
		return true;
	}

	public static boolean deleteVideoFiles(String vid, int bitrateNum, File dir, Video.HlsSpeedType hlsSpeedType) {
		// The pool ID is vid up to its last underscore, e.g. "abc_x" becomes "abc"; vid must
		// contain an underscore, or substring receives -1 and throws.
		String videoPoolId = vid.substring(0, vid.lastIndexOf("_"));

		// The four builders are cleared and refilled for each folder rather than reallocated.
		StringBuilder m3u8FilePath = new StringBuilder();
		StringBuilder keyFilePath = new StringBuilder();
		StringBuilder hlsJsonFilePath = new StringBuilder();
		StringBuilder httpDownloadJsonFilePath = new StringBuilder();

		// dir is expanded again with mergeSubDir, so every folder it yields is searched.
		ArrayList<File> downloadDirs = PolyvDownloadDirUtil.mergeSubDir(dir);
		for (File downloadDir : downloadDirs) {
			String downloadDirPath = downloadDir.getAbsolutePath();

			m3u8FilePath.delete(0, m3u8FilePath.length());
			m3u8FilePath.append(downloadDirPath);
			m3u8FilePath.append(File.separator);

			keyFilePath.delete(0, keyFilePath.length());
			keyFilePath.append(downloadDirPath);
			keyFilePath.append(File.separator);

			hlsJsonFilePath.delete(0, hlsJsonFilePath.length());
			hlsJsonFilePath.append(downloadDirPath);
			hlsJsonFilePath.append(File.separator);

			httpDownloadJsonFilePath.delete(0, httpDownloadJsonFilePath.length());
			httpDownloadJsonFilePath.append(downloadDirPath);
			httpDownloadJsonFilePath.append(File.separator);

			// Only SPEED_1_5X adds a name prefix, and only to the playlist, key and two JSON
			// paths; the MP4, segment and package paths below never carry it.
			if (hlsSpeedType == Video.HlsSpeedType.SPEED_1_5X) {
				m3u8FilePath.append(Video.HlsSpeedType.SPEED_1_5X.getName());
				m3u8FilePath.append("_");

				keyFilePath.append(Video.HlsSpeedType.SPEED_1_5X.getName());
				keyFilePath.append("_");

				hlsJsonFilePath.append(Video.HlsSpeedType.SPEED_1_5X.getName());
				hlsJsonFilePath.append("_");

				httpDownloadJsonFilePath.append(Video.HlsSpeedType.SPEED_1_5X.getName());
				httpDownloadJsonFilePath.append("_");
			}

			// Example for folder /d, pool abc, bitrate 2 at 1x: /d/abc_2.m3u8, /d/abc_2.key,
			// /d/abc_2.json and /d/abc_2, since the HTTP download JSON path gets no extension.
			m3u8FilePath.append(videoPoolId);
			m3u8FilePath.append("_");
			m3u8FilePath.append(bitrateNum);
			m3u8FilePath.append(".m3u8");

			keyFilePath.append(videoPoolId);
			keyFilePath.append("_");
			keyFilePath.append(bitrateNum);
			keyFilePath.append(".key");

			hlsJsonFilePath.append(videoPoolId);
			hlsJsonFilePath.append("_");
			hlsJsonFilePath.append(bitrateNum);
			hlsJsonFilePath.append(".json");

			httpDownloadJsonFilePath.append(videoPoolId);
			httpDownloadJsonFilePath.append("_");
			httpDownloadJsonFilePath.append(bitrateNum);

			ArrayList<File> downloadChildPathList = new ArrayList<>();
			downloadChildPathList.add(new File(m3u8FilePath.toString()));
			downloadChildPathList.add(new File(keyFilePath.toString()));
			downloadChildPathList.add(new File(hlsJsonFilePath.toString()));
			downloadChildPathList.add(new File(httpDownloadJsonFilePath.toString()));
			// Also covered: the MP4 file, its _mp4 form, the abc_2 directory, and the package ZIP
			// with its unpacked directory.
			downloadChildPathList.add(new File(downloadDir, videoPoolId + "_" + bitrateNum + ".mp4"));
			downloadChildPathList.add(new File(downloadDir, videoPoolId + "_" + bitrateNum + "_mp4"));
			downloadChildPathList.add(new File(downloadDir, videoPoolId + "_" + bitrateNum));
			downloadChildPathList.add(new File(downloadDir, "package_" + videoPoolId + "_" + bitrateNum + ".zip"));
			downloadChildPathList.add(new File(downloadDir, "package_" + videoPoolId + "_" + bitrateNum));

			// Each deletion result is only logged; a missing path returns true, and nothing here
			// makes the method fail.
			for (File downloadChildPath : downloadChildPathList) {
				boolean deleteCacheChild = deleteRecursively(downloadChildPath);
				Log.d(TAG, downloadChildPath.getAbsolutePath() + " delete " + deleteCacheChild);
			}

			// validateVideo locates a file from vid and bitrate alone, independent of the folder
			// in this loop, and it is removed with a plain delete.
			File videoFile = PolyvVideoUtil.validateVideo(vid, bitrateNum);
			if (videoFile != null) {
				boolean deleteFile = videoFile.delete();
				Log.d(TAG, videoFile.getAbsolutePath() + " delete " + deleteFile);
			}
		}

		// Runs once after all folders, with the same merged list.
		cleanupLeftovers(vid, bitrateNum, downloadDirs);

		return true;
	}

	private static void cleanupLeftovers(String vid, int bitrateNum, ArrayList<File> downloadDirs) {
		// The stored did for this vid and bitrate is cleared first, whatever the scan below finds.
		DownloadParamUtils.clearDidParam(vid, bitrateNum);

		//检查是否还有任一码率的视频或音频文件存在
		String videoPoolId = vid.substring(0, vid.lastIndexOf("_"));
		int minBitrateNum = PolyvBitRate.getMinBitRate().getNum();
		int maxBitrateNum = PolyvBitRate.getMaxBitRate().getNum();
		boolean isAllVideoDeleted = true;
		// Every folder and bitrate is checked for a 1x or 1.5x playlist, an MP4 or _mp4 file, the
		// MP3 save path, or a file found by validateVideo; one hit marks the video as still
		// present.
		for (File downloadDirWith : downloadDirs) {
			for (int bitrateNumIndex = minBitrateNum; bitrateNumIndex <= maxBitrateNum; bitrateNumIndex++) {
				ArrayList<File> downloadChildPathList = new ArrayList<>();
				downloadChildPathList.add(new File(downloadDirWith, videoPoolId + "_"
						+ bitrateNumIndex + ".m3u8"));
				downloadChildPathList.add(new File(downloadDirWith, Video.HlsSpeedType.SPEED_1_5X.getName() + "_"
						+ videoPoolId + "_" + bitrateNumIndex + ".m3u8"));
				downloadChildPathList.add(new File(downloadDirWith, videoPoolId + "_"
						+ bitrateNumIndex + ".mp4"));
				downloadChildPathList.add(new File(downloadDirWith, videoPoolId + "_"
						+ bitrateNumIndex + "_mp4"));
				downloadChildPathList.add(PolyvVideoUtil.getMP3SavePath(downloadDirWith.getAbsolutePath(), vid, bitrateNumIndex));
				for (File downloadChildPath : downloadChildPathList) {
					if (downloadChildPath.exists()) {
						isAllVideoDeleted = false;
						// This break leaves only the file list; the validateVideo check still
						// runs, and the folder loop stops at the check below.
						break;
					}
				}

				if (PolyvVideoUtil.validateVideo(vid, bitrateNumIndex) != null) {
					isAllVideoDeleted = false;
					break;
				}
			}

			if (!isAllVideoDeleted) {
				break;
			}
		}

		//如果所有视频都已经被删除，则删除所有附属资源
		if (isAllVideoDeleted) {
			// Only when no bitrate of the video remains anywhere is the extra resource directory
			// removed from each folder, and those results are not checked.
			for (File downloadDirWith : downloadDirs) {
				File extraResourceDir = PolyvDownloadDirUtil.getExtraResourceDir(vid, downloadDirWith);
				deleteRecursively(extraResourceDir);
			}
		}
	}

	public static boolean deleteAudioFiles(String vid, int bitrateNum, File dir, Video.HlsSpeedType hlsSpeedType) {
		String videoPoolId = vid.substring(0, vid.lastIndexOf("_"));
		StringBuilder mp3SaveFilePath = new StringBuilder();
		ArrayList<File> downloadDirs = PolyvDownloadDirUtil.mergeSubDir(dir);
		for (File downloadDir : downloadDirs) {
			String downloadDirPath = downloadDir.getAbsolutePath();

			mp3SaveFilePath.delete(0, mp3SaveFilePath.length());
			mp3SaveFilePath.append(downloadDirPath);
			mp3SaveFilePath.append(File.separator);

			// At 1.5x the prefix goes on the first path segment, so the pool folder name becomes
			// the SPEED_1_5X name, an underscore, then the pool ID.
			if (hlsSpeedType == Video.HlsSpeedType.SPEED_1_5X) {
				mp3SaveFilePath.append(Video.HlsSpeedType.SPEED_1_5X.getName());
				mp3SaveFilePath.append("_");
			}

			// Example for folder /d, pool abc, bitrate 2 at 1x: /d/abc/abc_2/audio, removed with
			// all its contents.
			mp3SaveFilePath.append(videoPoolId);
			mp3SaveFilePath.append(File.separator);
			mp3SaveFilePath.append(videoPoolId);
			mp3SaveFilePath.append("_");
			mp3SaveFilePath.append(bitrateNum);
			mp3SaveFilePath.append(File.separator);
			mp3SaveFilePath.append("audio");

			ArrayList<File> downloadChilds = new ArrayList<>();
			downloadChilds.add(new File(mp3SaveFilePath.toString()));
			for (File downloadChild : downloadChilds) {
				boolean deleteCacheChild = deleteRecursively(downloadChild);
				Log.d(TAG, downloadChild.getAbsolutePath() + " delete " + deleteCacheChild);
			}
		}

		cleanupLeftovers(vid, bitrateNum, downloadDirs);

		return true;
	}

	/**
	 * 获取下载文件列表，建议使用{@link #listAllDownloads()}
	 * @return 所有下载文件列表
	 */
	@Deprecated
	@NonNull
	public static ArrayList<DownloadItem> listDownloads() {
		return listAllDownloads();
	}

	/**
	 * 获取下载文件列表
	 * @return 所有下载文件列表
	 */
	public static ArrayList<DownloadItem> listAllDownloads() {
		// A missing download directory gives an empty list rather than null.
		File downloadDir = PolyvSDKClient.getInstance().getDownloadDir();
		if (downloadDir == null) {
			return new ArrayList<>();
		}

		ArrayList<File> downloadDirs = PolyvDownloadDirUtil.mergeSubDir(downloadDir);
		return scanDownloadDirs(downloadDirs);
	}

	/**
	 * 扫描指定某个下载文件夹的下载文件列表
	 * @param dir 下载文件夹
	 * @return 下载文件列表
	 */
	public static @NonNull ArrayList<DownloadItem> listDownloadsIn(@NonNull File dir) {
		// Only the given folder is scanned; unlike listAllDownloads it is not expanded with
		// mergeSubDir.
		ArrayList<File> dirs = new ArrayList<>();
		dirs.add(dir);
		return scanDownloadDirs(dirs);
	}

	// 下载项状态：1 已完成，2 未完成
	private static @NonNull ArrayList<DownloadItem> scanDownloadDirs(@NonNull ArrayList<File> downloadDirs) {
		// Items from every folder collect in one list, and each folder's second pass checks
		// against that whole list, earlier folders included.
		ArrayList<DownloadItem> downloadItems = new ArrayList<>();

		for (File downloadDir : downloadDirs) {
			// Missing paths, plain files, unreadable folders and empty folders are skipped.
			if (!downloadDir.isDirectory() || !downloadDir.exists()) {
				continue;
			}
			File[] downloadChilds = downloadDir.listFiles();
			if (downloadChilds == null || downloadChilds.length == 0) {
				continue;
			}

			for (File child : downloadChilds) {
				if (child.isDirectory()) {
					String childName = child.getName();

					// A directory named pool ID_bitrate is judged by validateM3U8Video: 1 gives a
					// complete item, 3 to 6 an incomplete one, and any other code adds nothing in
					// this pass.
					if (PolyvSDKUtil.validateVideoPoolBitrateId(childName)) {
						VideoKey videoKey = parseVideoKey(childName);

						int result = PolyvVideoUtil.validateM3U8Video(videoKey.getVid(), videoKey.getBitRate());
						switch (result) {
							case 1:
								downloadItems.add(new DownloadItem(videoKey.getVid(), videoKey.getBitRate(), 1));
								break;
							case 3:
								downloadItems.add(new DownloadItem(videoKey.getVid(), videoKey.getBitRate(), 2));
								break;
							case 4:
								downloadItems.add(new DownloadItem(videoKey.getVid(), videoKey.getBitRate(), 2));
								break;
							case 5:
								downloadItems.add(new DownloadItem(videoKey.getVid(), videoKey.getBitRate(), 2));
								break;
							case 6:
								downloadItems.add(new DownloadItem(videoKey.getVid(), videoKey.getBitRate(), 2));
								break;
						}
					}
				} else {
					String childName = child.getName();
					if (childName.endsWith(".key") || childName.endsWith(".json")) {
						continue;
					}
					// The name is cut to its pool ID_bitrate part: "abc_2.mp4" becomes "abc_2" at
					// the last dot; "abc_2_mp4" has no dot but has one digit between underscores,
					// so it is cut at the last underscore to "abc_2"; "abc_2" is kept whole.
					int lastIndexOf = childName.lastIndexOf(".");
					String vidWithBitrate = lastIndexOf != -1 ? childName.substring(0, lastIndexOf) : childName.matches(".+_\\d_.+") ? childName.substring(0, childName
							.lastIndexOf("_")) : childName;
					if (!PolyvSDKUtil.validateVideoPoolBitrateId(vidWithBitrate)) {
						continue;
					}

					VideoKey videoKey = parseVideoKey(vidWithBitrate);

					// A dotless name not of the _mp4 form counts as an incomplete temporary
					// download when validateTmpVideo finds a file; otherwise it falls through to
					// the last branch.
					if (!childName.contains(".") && !childName.matches(".+_\\d_.+") && PolyvVideoUtil.validateTmpVideo(videoKey.getVid(), videoKey
							.getBitRate()) != null) {
						//临时文件
						downloadItems.add(new DownloadItem(videoKey.getVid(), videoKey.getBitRate(), 2));
					} else if (childName.endsWith(".m3u8")) {
						//m3u8文件，分片目录存在时已按目录计入
						int result = new File(downloadDir, vidWithBitrate).isDirectory() ? 0
								: PolyvVideoUtil.validateM3U8Video(videoKey.getVid(), videoKey.getBitRate());
						// Result 0 matches no case, so a playlist whose segment directory exists
						// adds nothing here; otherwise the same code mapping as for directories
						// applies.
						switch (result) {
							case 1:
								downloadItems.add(new DownloadItem(videoKey.getVid(), videoKey.getBitRate(), 1));
								break;
							case 3:
								downloadItems.add(new DownloadItem(videoKey.getVid(), videoKey.getBitRate(), 2));
								break;
							case 4:
								downloadItems.add(new DownloadItem(videoKey.getVid(), videoKey.getBitRate(), 2));
								break;
							case 5:
								downloadItems.add(new DownloadItem(videoKey.getVid(), videoKey.getBitRate(), 2));
								break;
							case 6:
								downloadItems.add(new DownloadItem(videoKey.getVid(), videoKey.getBitRate(), 2));
								break;
						}
					} else if (childName.endsWith(".mp4") || childName.endsWith("_mp4")) {
						//mp4文件
						if (PolyvVideoUtil.validateMP4Video(videoKey.getVid(), videoKey.getBitRate()) != null) {
							// MP4 entries are listed only as complete, and only when
							// validateMP4Video finds the file.
							downloadItems.add(new DownloadItem(videoKey.getVid(), videoKey.getBitRate(), 1));
						}
					} else {
						//其它文件
						if (PolyvVideoUtil.validateVideo(videoKey.getVid(), videoKey.getBitRate()) != null) {
							// Any other name is listed as complete when validateVideo finds a
							// file, and is not listed otherwise.
							downloadItems.add(new DownloadItem(videoKey.getVid(), videoKey.getBitRate(), 1));
						}
					}
				}
			}

			// Rebuilds pool ID_bitrate from each item, e.g. vid "abc_a" with bitrate 2 gives
			// "abc_2", the form the directory names use.
			ArrayList<String> downloadItemsId = new ArrayList<>(downloadItems.size());
			for (DownloadItem downloadItem : downloadItems) {
				downloadItemsId.add(downloadItem.getVid().substring(0, downloadItem.getVid().lastIndexOf("_")) + "_"
						+ downloadItem.getBitRate());
			}

			// A well-named directory that still has no item is listed as incomplete, which covers
			// directories whose validateM3U8Video code was not mapped in the first pass.
			for (File child : downloadChilds) {
				if (child.isDirectory()) {
					String childName = child.getName();

					if (PolyvSDKUtil.validateVideoPoolBitrateId(childName) && !downloadItemsId.contains(childName)) {
						VideoKey videoKey = parseVideoKey(childName);
						//遍历所有文件夹，为文件夹下没有对应视频id的
						downloadItems.add(new DownloadItem(videoKey.getVid(), videoKey.getBitRate(), 2));
					}
				}
			}
		}

		return downloadItems;
	}

	// 文件名形如 "视频池ID_码率"，视频ID的后缀为视频池ID的首字符
	private static VideoKey parseVideoKey(String childName) {
		// Example: "abc_2" gives vid "abc_a" and bitrate 2. Only the final character is parsed as
		// the bitrate, and every caller first checks the name with validateVideoPoolBitrateId.
		String vid = childName.substring(0, childName.lastIndexOf("_") + 1) + childName.substring(0, 1);
		int bitrate = Integer.parseInt(childName.substring(childName.length() - 1));
		return new VideoKey(vid, bitrate);
	}

	/**
	 * Immutable vid and bitrate pair produced by parseVideoKey.
	 */
	private static class VideoKey {
		private final String vid;
		private final int bitRate;

		VideoKey(String vid, int bitrate) {
			this.vid = vid;
			this.bitRate = bitrate;
		}

		String getVid() {
			return vid;
		}

		int getBitRate() {
			return bitRate;
		}
	}

	/**
	 * 删除所有下载目录
	 */
	public static boolean deleteAllDownloads() {
		File downloadDir = PolyvSDKClient.getInstance().getDownloadDir();
		if (downloadDir == null) {
			return false;
		}

		// An empty folder list returns true; otherwise the result is that of the last folder
		// tried, stopping at the first failure.
		boolean success = true;
		ArrayList<File> downloadDirs = PolyvDownloadDirUtil.mergeSubDir(downloadDir);
		for (File dir : downloadDirs) {
			success = deleteRecursively(dir);
			if (!success) {
				break;
			}
		}
		return success;
	}

	/**
	 * 删除文件
	 *
	 * @param fileOrDirectory 文件
	 * @return 是否删除成功
	 */
	public static boolean deleteRecursively(File fileOrDirectory) {
		// Children are removed first because File.delete cannot remove a non-empty directory; the
		// first failing child stops the walk and leaves its siblings in place.
		if (fileOrDirectory.isDirectory()) {
			String[] children = fileOrDirectory.list();
			// list() returns null on an I/O error; the children are then skipped and the delete
			// below decides the result.
			if (children != null) {
				for (String child : children) {
					boolean success = deleteRecursively(new File(fileOrDirectory, child));
					if (!success) {
						// Delete child directory failed
						return false;
					}
				}
			}
		}

		// A path that does not exist counts as deleted, so callers can pass paths that were never
		// created.
		if (fileOrDirectory.exists()) {
			return fileOrDirectory.delete();
		} else {
			return true;
		}
	}
}
