/*
 * Callback reporting integer status changes and string message-and-data pairs.
 */
package com.hpplay.sdk.source.browse;

public interface ServiceEventListener {
    void onStatusChanged(int statusCode);
    void onMessage(String message, String data);
}
