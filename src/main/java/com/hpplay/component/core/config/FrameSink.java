/*
 * Declares a callback target: frames arrive as a buffer with length, type, flags and a long pts,
 * while status, errors, messages, events and raw data come through separate calls.
 */
package com.hpplay.component.core.config;

import java.nio.ByteBuffer;

public interface FrameSink {
    int TYPE_VIDEO = 0;
    int TYPE_AUDIO = 1;
    int TYPE_SUBTITLE = 2;

    void onFrame(ByteBuffer frame, int len, int frameType, int flags, long pts);

    void onStatus(int status);

    void onError(int code);

    void onMessage(int code, String msg);

    void onEvent(int event);

    void onData(byte[] data, int size, int type, int extra);
}
