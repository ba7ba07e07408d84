/*
 * Base URLs for the API services. Each one is taken from a JVM system property when present, read
 * once at class load, and otherwise from its default.
 */
package com.easefun.polyvsdk.net;

public class ServerUrls {

    public static final String webUrl = System.getProperty("vod.webUrl", "https://go.vod.example/");
    public static final String apiUrl = System.getProperty("vod.apiUrl", "https://api.vod.example/");
    @Deprecated
    public static final String legacyUrl = "";
    /**
     * Not final, so it can be reassigned; ApiClient reads it only when getCourseApi builds a
     * service.
     */
    public static String sdkUrl = System.getProperty("vod.sdkUrl", "https://sdk.edu.example/");

    public static String customUrl = "";
}
