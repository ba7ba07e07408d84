/*
 * Compile-time constants describing the 1.9.9 SDK build: a non-debug release with integer version
 * code 19900.
 */
package com.easefun.polyvsdk.version.v199;

public final class SdkVersion199 {

    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 19900;
    public static final String VERSION_NAME = "1.9.9";
    public static final String BRANCH = "";
    public static final boolean DEBUG = false;
    public static final String EXTRA_INFO = "";
}
