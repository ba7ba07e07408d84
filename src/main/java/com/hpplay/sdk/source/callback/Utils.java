/*
 * Final class whose only member is a private constructor, so no other code can instantiate it.
 */
package com.hpplay.sdk.source.callback;

public final class Utils {

    private Utils() {
    }
}
