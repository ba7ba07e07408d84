package com.hpplay.sdk.source.callback;

/**
 * 获取的媒体数据回调
 */
public interface MediaDataCallback {

    /**
     * 获取的视频数据回调
     *
     * @param sampleTime 数据的时间戳
     * @param sampleSize 数据的大小
     * @param flags      标志
     * @param offset     偏移
     * @param data       数据
     */
    void onVideoData(long sampleTime, int sampleSize, int flags, int offset, byte[] data);

    /**
     * 获取的音频数据回调
     *
     * @param sampleTime 数据的时间戳
     * @param sampleSize 数据的大小
     * @param flags      标志
     * @param offset     偏移
     * @param data       数据
     */
    void onAudioData(long sampleTime, int sampleSize, int flags, int offset, byte[] data);
}
