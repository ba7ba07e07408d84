/*
 * Both callbacks live in static fields and start null, so getNameCallback returns null before
 * registerNameCallback runs, and registering null clears a callback.
 */
package com.hpplay.sdk.source.listener;

import com.hpplay.sdk.source.browse.NameCallback;
import com.hpplay.sdk.source.browse.StringCallback;

/**
 * Process-wide text and name callbacks; the engine reports a connected receiver's name to the name
 * callback. Registering replaces the previous callback.
 */
public class ListenerHub {
    private static StringCallback textCallback;
    private static NameCallback nameCallback;

    public static void registerTextCallback(StringCallback callback) {
        textCallback = callback;
    }

    public static void registerNameCallback(NameCallback callback) {
        nameCallback = callback;
    }

    public static NameCallback getNameCallback() {
        return nameCallback;
    }
}
