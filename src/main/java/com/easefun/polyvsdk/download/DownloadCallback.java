/*
 * Deprecated callback set for the start, finish, error code, byte progress and pause events of a
 * download.
 */
package com.easefun.polyvsdk.download;

import com.easefun.polyvsdk.DownloadInfo;

@Deprecated
public interface DownloadCallback {
    void onStart();

    void onFinish(DownloadInfo downloadInfo);

    void onErrorCode(int code);

    void onProgress(long current, long total);

    void onPause();
}
