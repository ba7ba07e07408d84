package com.easefun.polyvsdk.download.callback;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.easefun.polyvsdk.DownloadInfo;

/**
 * Deprecated. onProgress passes the increase since the previous call, so receivers must add it up
 * themselves.
 */
@Deprecated
public interface DownloadListener {
    /**
     * 下载开始
     */
    @MainThread
    void onStart();

    /**
     * 更新进度
     *
     * @param increase   单次的增量
     * @param totalCount 文件总大小
     */
    @MainThread
    void onProgress(long increase, long totalCount);

    /**
     * 下载问题错误
     *
     * @param downloadInfo {@link DownloadInfo}
     */
    @MainThread
    void onError(@NonNull DownloadInfo downloadInfo);
}
