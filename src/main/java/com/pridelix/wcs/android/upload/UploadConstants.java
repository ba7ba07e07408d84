/*
 * Holds the message texts passed to upload listeners, the service endpoints, and the timeout and
 * retry limits used by the upload code. Each _BRACKET constant is a message wrapped in square
 * brackets.
 */
package com.pridelix.wcs.android.upload;

public class UploadConstants {

    public static final String MSG_TOKEN_FAILED = "get uploadtoken fail";
    public static final String MSG_NO_TOKEN = "no get uplaodToken";
    public static final String MSG_TOKEN_FAILED_BRACKET = "["+MSG_TOKEN_FAILED+"]";
    public static final String MSG_NO_TOKEN_BRACKET = "["+MSG_NO_TOKEN +"]";

    public static final String MSG_NULL_ERROR = "upload file failed at index `0` with error message `null`";
    public static final String MSG_FILENAME_INVALID = "upload file failed at index `0` with error message `File Name Invalid`";
    /**
     * This is not MSG_FILENAME_INVALID in brackets: it names index `-1` where that one names index
     * `0`.
     */
    public static final String MSG_FILENAME_INVALID_BRACKET = "[upload file failed at index `-1` with error message `File Name Invalid`]";
    public static final String MSG_TIMEOUT = "upload file failed at index `0` with error message `Request Timeout`";
    public static final String MSG_TIMEOUT_BRACKET = "["+MSG_TIMEOUT+"]";
    public static final String MSG_BLOCK_CHECK_FAILED = "[upload file failed at index `-1` with error message `Check The Blocks Are All Upload`]";
    public static final String MSG_NOT_ACTIVITY = "context is not instanceof activity";
    public static final String MSG_NOT_ACTIVITY_BRACKET = "["+MSG_NOT_ACTIVITY+"]";

    public static final String MSG_ALREADY_EXIST_BRACKET = "[upload file failed at index `0` with error message `File Already Exist`]";

    /*上传文件，已经上传过*/
    public static final String UPLOAD_HOST_URL = "http://live.video.example/";
    /**
     * UploadTask sends this when the fileKey returned with a token starts with UPLOAD_HOST_URL.
     */
    public static final String MSG_FILE_UPLOADED = "file is uploaded";
    public static final String MSG_FILE_UPLOADED_BRACKET = "["+MSG_FILE_UPLOADED+"]";


    public static final String MSG_READ_FAILED_BRACKET = "[upload file failed at index `-1` with error message `read file failured.`]";

    /**
     * The exact string form of an IOException raised when a write fails because the device is
     * full.
     */
    public static final String MSG_NO_SPACE_IO = "java.io.IOException: write failed: ENOSPC (No space left on device)";
    public static final String MSG_NO_SPACE = "no space exception";
    public static final String MSG_NO_SPACE_BRACKET = "["+MSG_NO_SPACE+"]";


    /*上传凭证、普通上传、空间查询的地址，可由系统属性指定*/
    public static final String TOKEN_URL = System.getProperty("upload.tokenUrl", "http://token.upload.example/wsuploadtoken/client?param=");
    public static final String FILES_URL = System.getProperty("upload.filesUrl", "https://upload.polyv.net:1080/files/");
    /**
     * Holds a %s placeholder that must be filled with String.format before use.
     */
    public static final String SPACE_URL = System.getProperty("upload.spaceUrl", "http://api.polyv.net/v2/user/%s/main");

    /**
     * UploadTask applies this value as both the connect and the read timeout of the token request.
     */
    public static final int TIMEOUT_MS = 30000;// 超时30秒
    /**
     * UploadTask keeps retrying the token request until its counter exceeds this value, so a
     * request that keeps failing is tried six times in all.
     */
    public static final int MAX_RETRY_COUNT = 5;// 请求重试次数
    public static final int MIN_RETRY_COUNT = 1;
    public static final int MAX_RETRY_LIMIT = 10;
}
