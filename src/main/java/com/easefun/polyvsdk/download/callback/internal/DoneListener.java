package com.easefun.polyvsdk.download.callback.internal;

import android.support.annotation.MainThread;

/**
 * 完成listener
 */
public interface DoneListener {
    /**
     * 成功监听（if needed）
     */
    @MainThread
    void onDone();
}
