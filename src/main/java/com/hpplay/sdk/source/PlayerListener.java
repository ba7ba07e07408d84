package com.hpplay.sdk.source;

import com.hpplay.sdk.source.callback.CastListener;

/**
 * Remote listener of LelinkService; receives the CastListener callbacks.
 */
public interface PlayerListener extends CastListener {
}
