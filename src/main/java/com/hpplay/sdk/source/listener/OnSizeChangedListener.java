/*
 * Callback reporting a new width and height for a given Session.
 */
package com.hpplay.sdk.source.listener;

import com.hpplay.sdk.source.session.Session;

public interface OnSizeChangedListener {
    void onSizeChanged(final Session session, int width, int height);
}
