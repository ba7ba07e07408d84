package com.hpplay.sdk.source.callback;

/**
 * 操作完成回调
 */
public interface SimpleCallback {
    /**
     * 操作执行完成回调
     */
    void onDone();
}
