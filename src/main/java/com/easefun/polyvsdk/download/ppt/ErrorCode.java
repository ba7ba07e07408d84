/*
 * Integer error codes that the PPT download passes to its listener, plus a runtime-retained marker
 * annotation for int parameters holding them.
 */
package com.easefun.polyvsdk.download.ppt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ErrorCode {
    /**
     * PptZipDownloader chooses this when a network request ends with result type 2.
     */
    public static final int ERROR_NOT_FOUND = 12001;
    /**
     * ppt资源下载失败
     */
    public static final int ERROR_DOWNLOAD = 12002;
    /**
     * 解析服务端返回数据失败
     */
    public static final int ERROR_PARSE = 12003;
    /**
     * 文件读写错误
     */
    public static final int ERROR_FILE = 12004;
    /**
     * 错误码注解
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ErrorCodeDef {
    }
}
