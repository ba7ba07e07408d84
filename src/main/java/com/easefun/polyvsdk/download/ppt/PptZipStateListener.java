package com.easefun.polyvsdk.download.ppt;

import android.support.annotation.MainThread;

/**
 * 下载过程中的状态监听器，用以监听各种状态，包括成功、失败、进度
 */
public interface PptZipStateListener {
    /**
     * 开始回调
     */
    @MainThread
    void onStart();

    /**
     * 进度回调
     *
     * @param easeCount 当前进度
     * @param total     总进度
     */
    @MainThread
    void onProgress(int easeCount, int total);

    /**
     * 错误回调
     *
     * @param errorCode 错误码，见{@link ErrorCode}
     */
    @MainThread
    void onError(@ErrorCode.ErrorCodeDef int errorCode);
}
