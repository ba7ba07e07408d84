package com.easefun.polyvsdk.download.callback;

import android.support.annotation.MainThread;

/**
 * 进度回调
 */
public interface FinishProgressListener {
    /**
     * 进度回调
     *
     * @param percent 0~100
     */
    @MainThread
    void onPercent(int percent);

    /**
     * 完成回调
     */
    @MainThread
    void onFinish();
}
