/*
 * Upload outcome callbacks; UploadCache calls onSuccess with the server's final JSON and
 * onMessages with collected errors, both on its worker thread.
 */
package com.pridelix.wcs.android.listener;

import org.json.JSONObject;

import java.util.HashSet;

/**
 * 上传进度、结果和出错信息的回调
 */
public interface UploadListener {
    void onProgress(long uploaded, long total);

    void onSuccess(JSONObject result);

    void onMessages(HashSet<String> messages);
}
