/*
 * An immutable result that holds one ErrorType. Callers can read the failure kind through
 * getErrorType and its number through getCode.
 */
package com.easefun.polyvsdk;

/**
 * 下载的结果信息（出错时带有错误类型）
 */
public class DownloadInfo {
	/**
	 * 下载错误类型
	 */
	public enum ErrorType {
		/**
		 * The codes run from 1 to 3 in order: download, creating the unzip directory, and
		 * unzipping.
		 */
		ZIP_DOWNLOAD_ERROR(1), CREATE_UNZIP_DIR_ERROR(2), UNZIP_FILE_ERROR(3);

		private final int code;

		ErrorType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	private final ErrorType errorType;

	public DownloadInfo(ErrorType errorType) {
		this.errorType = errorType;
	}

	public ErrorType getErrorType() {
		return errorType;
	}
}
