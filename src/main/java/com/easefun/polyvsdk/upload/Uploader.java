/*
 * Contract for an uploader: it is given a context, a listener and an upload directory, then
 * starts, resumes or cancels uploads and reports whether one is running.
 */
package com.easefun.polyvsdk.upload;

import android.content.Context;

/**
 * 视频上传
 */
public interface Uploader {
    void setContext(Context context);

    void setListener(PolyvUploader.UploadListener listener);

    void resumeUpload(Context context);

    void setUploadDir(String uploadDir);

    void checkSpaceAndUpload(String sign, long ptime);

    void startUpload();

    void cancelUpload();

    boolean isUploading();
}
