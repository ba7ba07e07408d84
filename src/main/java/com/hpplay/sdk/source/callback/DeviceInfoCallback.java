package com.hpplay.sdk.source.callback;

import com.hpplay.sdk.source.model.ApiResult;

/**
 * 获取设备信息回调
 */
public interface DeviceInfoCallback {
    /**
     * 获取设备信息
     *
     * @param apiResult 结果
     * @param message   信息
     */
    void onDeviceInfo(ApiResult apiResult, String message);
}
