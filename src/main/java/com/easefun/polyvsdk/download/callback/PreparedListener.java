package com.easefun.polyvsdk.download.callback;

import android.support.annotation.MainThread;

/**
 * 准备的回调
 */
public interface PreparedListener {
    /**
     * 准备充分的回调
     */
    @MainThread
    void onPrepared();
}
