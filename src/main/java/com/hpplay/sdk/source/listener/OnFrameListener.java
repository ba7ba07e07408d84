/*
 * Callback reporting a session's frame width, height and level; DEFAULT_LEVEL is 100.
 */
package com.hpplay.sdk.source.listener;

import com.hpplay.sdk.source.session.Session;

public interface OnFrameListener {
    public static final int DEFAULT_LEVEL = 100;

    void onFrame(Session session, int width, int height, int level);
}
