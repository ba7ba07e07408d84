package com.hpplay.sdk.source;

import com.hpplay.sdk.source.callback.ErrorCallback;

/**
 * Remote listener of LelinkService; receives the ErrorCallback callbacks.
 */
public interface TagListener extends ErrorCallback {
}
