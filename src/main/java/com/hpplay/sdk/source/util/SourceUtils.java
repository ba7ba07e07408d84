/*
 * Gives the current wall-clock time in epoch milliseconds, read from the system clock.
 */
package com.hpplay.sdk.source.util;

public class SourceUtils {

    /**
     * Milliseconds since the epoch.
     */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }
}
