/*
 * Holds build metadata as compile-time constants; code that reads them gets the values inlined, so
 * changing one means rebuilding that code.
 */
package com.hpplay.component.core;

public final class SdkInfo {

    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String LIBRARY_PACKAGE = "com.hpplay.component.common";
    public static final String EXTRA = "";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 31899;
    public static final String VERSION_NAME = "3.18.99";
}
