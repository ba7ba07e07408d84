package com.easefun.polyvsdk.download.callback.internal;

import android.support.annotation.ac;

/**
 * 完成listener
 */
public interface DoneListener {
    /**
     * 成功监听（if needed）
     */
    @ac
    void onDone();
}
