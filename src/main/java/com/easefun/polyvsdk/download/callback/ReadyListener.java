package com.easefun.polyvsdk.download.callback;

import android.support.annotation.MainThread;

/**
 * 准备完毕的监听
 */
public interface ReadyListener {
    /**
     * 准备完毕回调
     */
    @MainThread
    void onReady();
}
