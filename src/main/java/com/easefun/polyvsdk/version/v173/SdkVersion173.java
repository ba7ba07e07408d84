/*
 * Compile-time constants describing the 1.7.3 SDK build: a non-debug release with integer version
 * code 17300.
 */
package com.easefun.polyvsdk.version.v173;

public final class SdkVersion173 {
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 17300;
    public static final String VERSION_NAME = "1.7.3";
    public static final String BRANCH = "";
    public static final boolean DEBUG = false;
    public static final String EXTRA_INFO = "";
}
