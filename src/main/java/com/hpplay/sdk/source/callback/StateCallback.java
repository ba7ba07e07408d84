package com.hpplay.sdk.source.callback;

import com.hpplay.sdk.source.model.MeetingResult;

/**
 * 状态回调
 */
public interface StateCallback {
    /**
     * 状态回调
     *
     * @param result  结果
     * @param message 信息
     */
    void onStateChanged(MeetingResult result, String message);
}
