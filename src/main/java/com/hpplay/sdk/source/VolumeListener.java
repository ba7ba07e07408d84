package com.hpplay.sdk.source;

import com.hpplay.sdk.source.callback.StateCallback;

/**
 * Remote listener of LelinkService; receives the StateCallback callbacks.
 */
public interface VolumeListener extends StateCallback {
}
