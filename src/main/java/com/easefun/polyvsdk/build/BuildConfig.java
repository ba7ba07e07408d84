package com.easefun.polyvsdk.build;

public final class BuildConfig {
    public static final boolean debug = false;
    public static final String buildType = "release";
    public static final String flavor = "";
    public static final int versionCode = 215200;
    public static final String versionName = "2.15.2";

    public static final String revision = "";
}
