package com.easefun.polyvsdk.download.callback;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.easefun.polyvsdk.DownloadInfo;

/**
 * 带有错误的进度回调
 */
public interface ErrorProgressListener {
    /**
     * 进度回调
     *
     * @param increase   单次的增量
     * @param totalCount 文件总大小
     */
    @MainThread
    void onProgress(long increase, long totalCount);

    /**
     * 进度的百分比
     *
     * @param percent 0~100
     */
    @MainThread
    void onPercent(int percent);

    /**
     * 错误回调
     *
     * @param downloadInfo 错误信息
     */
    @MainThread
    void onError(@NonNull DownloadInfo downloadInfo);
}
