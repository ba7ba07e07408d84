package com.easefun.polyvsdk.download.callback.internal;

import com.easefun.polyvsdk.download.DownloadCallback;

/**
 * 下载的回调
 */
public interface DownloadCallbackListener extends DownloadCallback {
}
