package com.hpplay.sdk.source;

import com.hpplay.sdk.source.browse.DeviceListListener;

/**
 * Remote listener of LelinkService; receives the DeviceListListener callbacks.
 */
public interface ListListener extends DeviceListListener {
}
