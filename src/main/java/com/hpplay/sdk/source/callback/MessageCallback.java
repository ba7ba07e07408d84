package com.hpplay.sdk.source.callback;

/**
 * 消息回调
 */
public interface MessageCallback {

    /**
     * 准备完成
     */
    void onReady();

    /**
     * 数据回调
     *
     * @param message 信息
     */
    void onMessage(String message);
}
