package com.hpplay.sdk.source;

import com.hpplay.sdk.source.callback.MotionEventCallback;

/**
 * Remote listener of LelinkService; receives the MotionEventCallback callbacks.
 */
public interface MotionEventListener extends MotionEventCallback {
}
