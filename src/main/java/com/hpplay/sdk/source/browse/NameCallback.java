/*
 * Single-method callback that delivers a name string.
 */
package com.hpplay.sdk.source.browse;

public interface NameCallback {
    void onName(String name);
}
