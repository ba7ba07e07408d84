package com.easefun.polyvsdk.download.callback;

import android.support.annotation.ac;
import android.support.annotation.af;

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
    @ac
    void onVideoLoaded(@af PolyvVideoVO videoVO);
}
