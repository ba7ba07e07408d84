package com.easefun.polyvsdk.download.callback;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.easefun.polyvsdk.vo.PolyvVideoVO;

/**
 * 获取视频结果listener
 */
public interface VideoListener {
    /**
     * 获取视频信息
     *
     * @param videoVO {@link PolyvVideoVO}
     */
    @MainThread
    void onVideoLoaded(@NonNull PolyvVideoVO videoVO);
}
