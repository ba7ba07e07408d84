/*
 * Declares no members; the private constructor keeps code outside the class from creating
 * instances.
 */
package com.easefun.polyvsdk.version.v173;

public final class SdkVersion173Holder {

    private SdkVersion173Holder() {
    }
}
