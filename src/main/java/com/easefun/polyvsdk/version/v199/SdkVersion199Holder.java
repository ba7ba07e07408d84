/*
 * Declares no members; the private constructor keeps code outside the class from creating
 * instances.
 */
package com.easefun.polyvsdk.version.v199;

public final class SdkVersion199Holder {

    private SdkVersion199Holder() {
    }
}
