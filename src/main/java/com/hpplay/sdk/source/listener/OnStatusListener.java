/*
 * Callback passing a Session and an integer status code named what.
 */
package com.hpplay.sdk.source.listener;

import com.hpplay.sdk.source.session.Session;

public interface OnStatusListener {

    void onStatus(Session session, int what);
}
