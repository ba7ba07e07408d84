/*
 * Compile-time constants describing the 2.2.2 SDK build: a non-debug release with integer version
 * code 22200.
 */
package com.easefun.polyvsdk.version.v222;

public final class SdkVersion222 {
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 22200;
    public static final String VERSION_NAME = "2.2.2";
    public static final String BRANCH = "";
    public static final boolean DEBUG = false;
    public static final String EXTRA_INFO = "";
}
