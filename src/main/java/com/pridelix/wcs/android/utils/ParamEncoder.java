/*
 * URL-encodes a string as UTF-8 for use as one query value; the input comes back unchanged only if
 * UTF-8 is unsupported.
 */
package com.pridelix.wcs.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 把请求参数编码为一个url参数值
 */
public class ParamEncoder {
    public static String encode(String params) {
        try {
            return URLEncoder.encode(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return params;
        }
    }
}
