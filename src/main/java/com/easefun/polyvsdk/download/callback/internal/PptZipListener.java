/*
 * Receives the stages of a ZIP download: start, byte progress, percent, and failure with a process
 * label, error info and optional exception and log lists.
 */
package com.easefun.polyvsdk.download.callback.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.easefun.polyvsdk.DownloadInfo;

import java.util.ArrayList;

public interface PptZipListener {
    void onStart();

    void onProgress(long increase, long total);

    void onPercent(int percent);

    void onError(@NonNull String process, @NonNull DownloadInfo downloadInfo, @Nullable ArrayList<String> throwStrings, @Nullable ArrayList<String> logs);
}
