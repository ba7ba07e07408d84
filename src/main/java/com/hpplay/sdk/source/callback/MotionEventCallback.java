package com.hpplay.sdk.source.callback;

import android.view.MotionEvent;

/**
 * 运动事件回调
 */
public interface MotionEventCallback {
    /**
     * 触发回调
     *
     * @param ev 事件信息
     */
    void onMotionEvent(MotionEvent ev);
}
