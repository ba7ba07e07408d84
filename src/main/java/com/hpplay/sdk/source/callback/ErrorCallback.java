package com.hpplay.sdk.source.callback;

/**
 * 错误回调
 */
public interface ErrorCallback {
    /**
     * 错误信息回调
     *
     * @param errorType   错误类型
     * @param description 描述
     */
    void onErrorInfo(int errorType, String description);
}
