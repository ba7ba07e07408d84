package com.easefun.polyvsdk.download.callback.internal;

import android.support.annotation.ac;

/**
 * 状态监听（开始，结束）
 */
public interface StateListener {
    /**
     * 开始
     */
    @ac
    void onStart();

    /**
     * 结束
     */
    @ac
    void onStop();
}
