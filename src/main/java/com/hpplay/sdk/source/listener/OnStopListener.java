/*
 * Callback registered through setStopListener; it receives the affected Session.
 */
package com.hpplay.sdk.source.listener;

import com.hpplay.sdk.source.session.Session;

public interface OnStopListener {
    public void onStop(Session session);
}
