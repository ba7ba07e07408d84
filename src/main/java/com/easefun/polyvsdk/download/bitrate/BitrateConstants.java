/*
 * Defines two integer download bitrate constants and a marker annotation kept only in source.
 */
package com.easefun.polyvsdk.download.bitrate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 下载清晰度常量和注解
 */
public class BitrateConstants {
    public static final int BITRATE_ONE = 1;
    public static final int BITRATE_TWO = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface BitrateDef {

    }
}
