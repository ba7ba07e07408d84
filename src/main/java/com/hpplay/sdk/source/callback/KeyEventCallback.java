package com.hpplay.sdk.source.callback;

import android.view.KeyEvent;

/**
 * 按键事件回调；
 */
public interface KeyEventCallback {
    /**
     * 按键事件回调；
     *
     * @param event 事件信息
     */
    void onKeyEvent(KeyEvent event);
}
