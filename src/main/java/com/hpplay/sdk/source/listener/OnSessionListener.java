/*
 * Single-method callback that receives a Session and returns nothing.
 */
package com.hpplay.sdk.source.listener;

import com.hpplay.sdk.source.session.Session;

public interface OnSessionListener {
    void onSession(Session session);
}
