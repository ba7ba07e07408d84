/*
 * Main-thread callback with one method signalled when a page is ready.
 */
package com.easefun.polyvsdk.download.callback.internal;

import android.support.annotation.MainThread;

public interface PageListener {
    /**
     * 页面准备完毕的回调
     */
    @MainThread
    void onPageReady();
}
