package com.easefun.polyvsdk.download.callback;

import android.support.annotation.VisibleForTesting;

/**
 * 可操作性的回调
 */
public interface AvailabilityCallback {
    /**
     * @return 是否允许操作
     */
    @VisibleForTesting
    boolean isAvailable();
}
