package com.easefun.polyvsdk.download.callback.internal;

import android.support.annotation.MainThread;

/**
 * 状态监听（开始，结束）
 */
public interface StateListener {
    /**
     * 开始
     */
    @MainThread
    void onStart();

    /**
     * 结束
     */
    @MainThread
    void onStop();
}
