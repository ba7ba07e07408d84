package com.pridelix.wcs.android.http;

import java.util.LinkedHashMap;

/**
 * 请求参数，按加入顺序拼接
 */
public class UploadParams extends LinkedHashMap<String, String> {
}
