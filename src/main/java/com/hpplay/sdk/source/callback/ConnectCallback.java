package com.hpplay.sdk.source.callback;

import com.hpplay.sdk.source.model.MeetingResult;

/**
 * 连接回调
 */
public interface ConnectCallback {
    /**
     * 连接回调
     *
     * @param result  结果
     * @param message 信息
     */
    void onConnect(MeetingResult result, String message);
}
