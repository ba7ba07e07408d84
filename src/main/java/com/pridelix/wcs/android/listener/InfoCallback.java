/*
 * Receives from UploadBase.get either the parsed JSON body or an HTTP code with a message.
 */
package com.pridelix.wcs.android.listener;

import org.json.JSONObject;

/**
 * 图片信息的回调，在主线程调用
 */
public interface InfoCallback {
    void onSuccess(JSONObject info);

    void onFailure(int code, String message);
}
