/*
 * Callback registered through setStartListener; it receives the affected Session.
 */
package com.hpplay.sdk.source.listener;

import com.hpplay.sdk.source.session.Session;

public interface OnStartListener {
    public void onStart(Session session);
}
