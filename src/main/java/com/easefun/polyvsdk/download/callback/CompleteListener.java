/*
 * Deprecated main-thread callback with one no-argument completion method.
 */
package com.easefun.polyvsdk.download.callback;

import android.support.annotation.MainThread;

@Deprecated
public interface CompleteListener {
    /**
     * 成功监听（if needed）
     */
    @MainThread
    void onComplete();
}
