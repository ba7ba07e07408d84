/*
 * Adapts a deprecated LegacyServiceListener to the ServiceListener interface by passing each event
 * type and its info through unchanged; when it is built with a null listener, events are silently
 * dropped.
 */
package com.hpplay.sdk.source.browse;

public class ForwardingServiceListener implements ServiceListener {
    private final LegacyServiceListener listener;

    public ForwardingServiceListener(LegacyServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onServiceEvent(int eventType, LelinkServiceInfo info) {
        if (listener != null) {
            listener.onServiceEvent(eventType, info);
        }
    }
}
