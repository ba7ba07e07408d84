/*
 * Keeps a running byte count against a fixed total and reports both to the listener after every
 * addition. rollback subtracts bytes silently, so the corrected count is only reported by the next
 * addProgress.
 */
package com.pridelix.wcs.android.upload;

import com.pridelix.wcs.android.listener.UploadListener;

/**
 * 跟踪上传进度
 */
public class ProgressTracker {
    private long totalSize;
    private long uploadedBytes;
    private UploadListener listener;

    public ProgressTracker(long totalSize, UploadListener listener) {
        this.listener = listener;
        this.totalSize = totalSize;
    }

    public void rollback(long bytes) {
        this.uploadedBytes -= bytes;
    }

    public void addProgress(long bytes) {
        this.uploadedBytes += bytes;
        listener.onProgress(uploadedBytes, totalSize);
    }
}
