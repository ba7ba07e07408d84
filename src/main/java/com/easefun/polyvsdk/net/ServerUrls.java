package com.easefun.polyvsdk.net;

public class ServerUrls {

    public static final String webUrl = "https://go.vod.example/";
    public static final String apiUrl = "https://api.vod.example/";
    @Deprecated
    public static final String legacyUrl = "";
    public static String sdkUrl = "https://sdk.edu.example/";

    public static String customUrl = "";
}
