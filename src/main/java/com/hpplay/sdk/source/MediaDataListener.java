package com.hpplay.sdk.source;

import com.hpplay.sdk.source.callback.MediaDataCallback;

/**
 * Remote listener of LelinkService; receives the MediaDataCallback callbacks.
 */
public interface MediaDataListener extends MediaDataCallback {
}
