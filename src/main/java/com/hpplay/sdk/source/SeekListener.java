package com.hpplay.sdk.source;

import com.hpplay.sdk.source.callback.ConnectCallback;

/**
 * Remote listener of LelinkService; receives the ConnectCallback callbacks.
 */
public interface SeekListener extends ConnectCallback {
}
