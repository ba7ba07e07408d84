package com.easefun.polyvsdk.download.callback;

import android.support.annotation.ac;

/**
 * 进度回调
 */
public interface FinishProgressListener {
    /**
     * 进度回调
     *
     * @param percent 0~100
     */
    @ac
    void onPercent(int percent);

    /**
     * 完成回调
     */
    @ac
    void onFinish();
}
