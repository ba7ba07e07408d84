// Stand-in for ShareSDK (social sharing service, not rebuilt): hands out platforms and keeps the last share for tests.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    /** Name of the platform the last share went to (null for OnekeyShare.show). */
    public static String lastPlatform;
    /** Fields of the last share (ShareParams or OnekeyShare), keyed by setter name without "set", e.g. "title". */
    public static HashMap<String, Object> lastShare;

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
