/*
 * Plain mutable holder passed to LelinkService.addMirrorRequest and removeMirrorRequest; it starts
 * with a null device and both flags false, and nothing is checked, so a request without a device
 * can be built.
 */
package com.hpplay.sdk.source.callback;

import com.hpplay.sdk.source.browse.LelinkServiceInfo;

/**
 * 镜像请求：目标设备、是否带音频、是否自动码率
 */
public class MirrorRequest {
    private LelinkServiceInfo serviceInfo;
    private boolean audioEnabled;
    private boolean autoBitrate;

    public void setServiceInfo(LelinkServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public LelinkServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAutoBitrate(boolean autoBitrate) {
        this.autoBitrate = autoBitrate;
    }

    public boolean isAutoBitrate() {
        return autoBitrate;
    }
}
