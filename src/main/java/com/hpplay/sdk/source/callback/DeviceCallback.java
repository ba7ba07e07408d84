package com.hpplay.sdk.source.callback;

import com.hpplay.sdk.source.model.MeetingResult;

/**
 * 设备列表回调
 */
public interface DeviceCallback {
    /**
     * 设备回调
     *
     * @param result  结果
     * @param message 信息
     */
    void onDevice(MeetingResult result, String message);
}
