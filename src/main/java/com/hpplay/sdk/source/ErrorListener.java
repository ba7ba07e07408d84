package com.hpplay.sdk.source;

import com.hpplay.sdk.source.callback.DeviceCallback;

/**
 * Remote listener of LelinkService; receives the DeviceCallback callbacks.
 */
public interface ErrorListener extends DeviceCallback {
}
