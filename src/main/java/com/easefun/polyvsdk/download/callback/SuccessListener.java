package com.easefun.polyvsdk.download.callback;

import android.support.annotation.ac;

/**
 * 成功listener
 */
public interface SuccessListener {
    /**
     * 成功监听（if needed）
     */
    @ac
    void onSuccess();
}
