package com.hpplay.sdk.source;

import com.hpplay.sdk.source.callback.KeyEventCallback;

/**
 * Remote listener of LelinkService; receives the KeyEventCallback callbacks.
 */
public interface KeyEventListener extends KeyEventCallback {
}
