/*
 * Receives from UploadBase.get either the decoded Bitmap or an HTTP code with a message.
 */
package com.pridelix.wcs.android.listener;

import android.graphics.Bitmap;

/**
 * 处理后图片的回调，在主线程调用
 */
public interface ViewCallback {
    void onSuccess(Bitmap bitmap);

    void onFailure(int code, String message);
}
