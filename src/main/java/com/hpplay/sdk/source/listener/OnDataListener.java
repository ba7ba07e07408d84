/*
 * Callback handing over one MediaFrame together with the Session it came from.
 */
package com.hpplay.sdk.source.listener;

import com.hpplay.sdk.source.model.MediaFrame;
import com.hpplay.sdk.source.session.Session;

public interface OnDataListener {
    void onData(Session session, MediaFrame frame);
}
