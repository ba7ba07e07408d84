/*
 * Abstract, deprecated adapter for CastListener that gives every callback it overrides an empty
 * body, so a subclass overrides only the events it needs. onError is not overridden here, so every
 * concrete subclass must still implement it. The class also adds several do-nothing hooks that are
 * not part of CastListener (report and device-list callbacks), and state constants where 0 and 1
 * describe the connection and 101 to 116 describe the cast media.
 */
package com.hpplay.sdk.source.callback;

import java.util.List;

/**
 * 投放监听器实现基类
 */
@Deprecated
public abstract class BaseCastListener implements CastListener {
    /**
     * 连接就绪
     */
    public static final int STATE_CONNECTED = 1;
    /**
     * 空闲
     */
    public static final int STATE_IDLE = 0;
    /**
     * 投放的媒体正在准备就绪
     */
    public static final int STATE_PREPARING = 101;
    /**
     * 投放的媒体开始播放
     */
    public static final int STATE_PLAYING = 102;
    /**
     * 投放的媒体暂停
     */
    public static final int STATE_PAUSED = 110;
    /**
     * 投放的媒体停止
     */
    public static final int STATE_STOPPED = 111;
    /**
     * 投放的媒体快进或者快退
     */
    public static final int STATE_SEEKING = 112;
    /**
     * 投放的媒体缓冲中
     */
    public static final int STATE_BUFFERING = 113;
    /**
     * 投放的媒体出现错误
     */
    public static final int STATE_ERROR = 114;
    /**
     * 投放的媒体播放结束
     */
    public static final int STATE_COMPLETED = 115;
    /**
     * 投放停止
     */
    public static final int STATE_RELEASED = 116;
    /**
     * These codes have no description here; CODE_200 is declared after the 20xx values even though
     * it sits numerically between CODE_199 and CODE_201.
     */
    public static final int CODE_199 = 199;
    public static final int CODE_201 = 201;
    public static final int CODE_202 = 202;
    public static final int CODE_2020 = 2020;
    public static final int CODE_2021 = 2021;
    public static final int CODE_2022 = 2022;
    public static final int CODE_2023 = 2023;
    public static final int CODE_200 = 200;

    @Override
    public void onStart() {

    }

    @Override
    public void onVolumeChanged(float percent) {

    }

    @Override
    public void onSeek(int second) {

    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    public void reportInfo(int state, int time, String info) {

    }

    @Override
    public void onPositionChanged(long duration, long position) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResolutionChanged(int width, int height) {

    }

    /**
     * This is an extra no-op hook alongside reportInfo with the same (state, time, info)
     * parameters, so a subclass that wants both kinds of report must override each one separately.
     */
    public void reportDetail(int state, int time, String info) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onComplete() {

    }


    /**
     * 当前连接上设备的设备列表回调
     *
     * @param devices 设备列表
     */
    public void onDeviceList(List<String> devices) {

    }

    /**
     * 设备列表更新回调
     *
     * @param devices 设备列表
     */
    public void onDeviceListUpdated(List<String> devices) {

    }

    public void onDevicesFound(List<String> devices) {

    }
}
