package com.easefun.polyvsdk.download.callback;

/**
 * 返回boolean类型的回调
 */
@Deprecated
public interface BooleanCallback {
    /**
     * @return 是否允许操作
     */
    boolean isReady();
}
