package com.hpplay.sdk.source;

import com.hpplay.sdk.source.callback.CastStatusCallback;

/**
 * Remote listener of LelinkService; receives the CastStatusCallback callbacks.
 */
public interface PathListener extends CastStatusCallback {
}
