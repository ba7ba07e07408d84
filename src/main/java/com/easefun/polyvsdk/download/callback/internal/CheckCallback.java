/*
 * Callback whose single method answers whether an action is confirmed.
 */
package com.easefun.polyvsdk.download.callback.internal;

public interface CheckCallback {
    /**
     * 确认回调
     *
     * @return 是否确认
     */
    boolean isConfirmed();
}
