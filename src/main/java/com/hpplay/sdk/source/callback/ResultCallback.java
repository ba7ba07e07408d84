package com.hpplay.sdk.source.callback;

/**
 * 通用结果回调
 */
public interface ResultCallback {
    /**
     * 回调结果
     *
     * @param success true 成功
     */
    void onResult(boolean success);
}
