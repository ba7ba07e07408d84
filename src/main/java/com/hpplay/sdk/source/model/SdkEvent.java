/*
 * Immutable wrapper around one payload of any type, which may be null.
 */
package com.hpplay.sdk.source.model;

/**
 * An event for the engine; SourceSdk.sendEvent dispatches its payload.
 */
public class SdkEvent {
    private final Object payload;

    public SdkEvent(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
