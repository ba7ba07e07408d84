/*
 * Joins a key and a value into one "key=value" token string, and refuses with null when either
 * part is null or empty.
 */
package com.hpplay.sdk.source.utils;

import android.text.TextUtils;

public class ScreenUtil {

    /**
     * The capture module's access token as "key=value"; null unless both parts are given.
     */
    public static String getAccessToken(String tokenKey, String tokenValue) {
        if (TextUtils.isEmpty(tokenKey) || TextUtils.isEmpty(tokenValue)) {
            return null;
        }
        return tokenKey + "=" + tokenValue;
    }
}
