package com.easefun.polyvsdk.download.callback;

import android.support.annotation.MainThread;

/**
 * 成功listener
 */
public interface SuccessListener {
    /**
     * 成功监听（if needed）
     */
    @MainThread
    void onSuccess();
}
