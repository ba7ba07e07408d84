package com.easefun.polyvsdk.download.callback;

import android.support.annotation.ac;

/**
 * 准备完毕的监听
 */
public interface ReadyListener {
    /**
     * 准备完毕回调
     */
    @ac
    void onReady();
}
