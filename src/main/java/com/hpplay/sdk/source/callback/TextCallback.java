package com.hpplay.sdk.source.callback;

/**
 * 文本回调
 */
public interface TextCallback {
    /**
     * 文本回调
     *
     * @param text 文本
     */
    void onText(String text);
}
