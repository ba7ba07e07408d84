/*
 * Build and mode settings held as compile-time constants, so calling code inlines their values
 * when it compiles.
 */
package com.hpplay.sdk.source.callback;

public final class SdkConfig {
    public static final String VERSION_NAME = "4.00.13";
    public static final int SUB_VERSION = 0;
    public static final int PATCH_VERSION = 0;
    public static final int VERSION_CODE = 40013;
    public static final String BUILD_TYPE = "release";
    public static final String API_PACKAGE = "com.hpplay.sdk.source.api";
    public static final String PROJECT_NAME = "lecast";
    public static final String FLAVOR = "";
    public static final boolean DEBUG = false;
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    /**
     * MODE_DEFAULT has the same value as MODE_SINGLE, so a mode check against either name matches
     * both.
     */
    public static final int MODE_DEFAULT = 1;
    /**
     * FLAG_ZERO and FLAG_EXTRA both hold 0.
     */
    public static final int FLAG_ZERO = 0;
    public static final int FLAG_EXTRA = 0;
}
