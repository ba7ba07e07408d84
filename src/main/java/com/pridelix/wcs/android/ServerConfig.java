/*
 * Holds one shared, mutable upload base URL, which UploadCache.send puts in front of every request
 * path.
 */
package com.pridelix.wcs.android;

/**
 * 上传服务器配置，putUrl由获取上传凭证的返回数据设置
 */
public class ServerConfig {
    public static String putUrl;
}
