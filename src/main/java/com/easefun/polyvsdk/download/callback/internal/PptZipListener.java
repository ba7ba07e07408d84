package com.easefun.polyvsdk.download.callback.internal;

import android.support.annotation.af;
import android.support.annotation.ag;

import com.easefun.polyvsdk.DownloadInfo;

import java.util.ArrayList;

public interface PptZipListener {
    void onStart();

    void onProgress(long increase, long total);

    void onPercent(int percent);

    /**
     * throwStrings and logs may be null. PptZipDownloader substitutes an empty list for null logs.
     */
    void onError(@af String process, @af DownloadInfo downloadInfo, @ag ArrayList<String> throwStrings, @ag ArrayList<String> logs);
}
