/*
 * Compile-time build constants; javac inlines them into the classes that read them, so changing
 * one requires recompiling those classes.
 */
package com.easefun.polyvsdk.download;

public final class DownloadBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.easefun.polyvsdk.download";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 215200;
    public static final String VERSION_NAME = "2.15.2";
}
