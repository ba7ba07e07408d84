package com.easefun.polyvsdk.download.callback;

import android.support.annotation.MainThread;

/**
 * 百分比的回调
 */
public interface PercentListener {
    /**
     * 进度的百分比
     *
     * @param percent 0~100
     */
    @MainThread
    void onPercent(int percent);
}
