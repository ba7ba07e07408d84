// Stand-in for the casting SDK's engine as its service process sees it: every call goes to the engine stand-in (SdkCoreProvider); settings the stand-in has no use for are dropped.
package com.hpplay.sdk.source.process;

import android.content.Context;

import com.hpplay.sdk.source.browse.DeviceListListener;
import com.hpplay.sdk.source.browse.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.NotifyListener;
import com.hpplay.sdk.source.browse.ServiceEventListener;
import com.hpplay.sdk.source.browse.ServiceListener;
import com.hpplay.sdk.source.callback.CastListener;
import com.hpplay.sdk.source.callback.CastStatusCallback;
import com.hpplay.sdk.source.callback.ConnectCallback;
import com.hpplay.sdk.source.callback.DeviceCallback;
import com.hpplay.sdk.source.callback.ErrorCallback;
import com.hpplay.sdk.source.callback.KeyEventCallback;
import com.hpplay.sdk.source.callback.MediaDataCallback;
import com.hpplay.sdk.source.callback.MirrorRequest;
import com.hpplay.sdk.source.callback.MotionEventCallback;
import com.hpplay.sdk.source.callback.OptionSetting;
import com.hpplay.sdk.source.callback.ReportCallback;
import com.hpplay.sdk.source.callback.StateCallback;
import com.hpplay.sdk.source.core.SdkCoreProvider;
import com.hpplay.sdk.source.model.AdMessage;
import com.hpplay.sdk.source.model.AudioFrame;
import com.hpplay.sdk.source.model.DataPacket;
import com.hpplay.sdk.source.model.MediaSource;
import com.hpplay.sdk.source.model.MeetingRequest;

import java.util.ArrayList;
import java.util.List;

public class ServiceManager {
    private static ServiceManager instance;
    private final SdkCoreProvider core = SdkCoreProvider.getInstance();

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public void init(Context context, String appId, String appKey, String appSecret, String appInfo, String appVersion) {
        core.start(appId, appSecret, null, null);
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void setDebugEnabled(boolean enabled) {
    }

    public void setDeviceListListener(DeviceListListener l) {
        core.setDeviceListListener(l);
    }

    public void setMediaDataListener(MediaDataCallback l) {
        core.setDataCallback(l);
    }

    public void setCastListener(CastListener l) {
        core.setCastListener(l);
    }

    public void setCastStatusListener(CastStatusCallback l) {
        core.setSessionListener(l);
    }

    public void setServiceListener(ServiceListener l) {
        core.addServiceListener("service", l);
    }

    public void setSeekAndVolume(boolean seekEnabled, boolean volumeEnabled) {
    }

    public void setMode(int mode) {
    }

    /** Browses. */
    public void start() {
        core.browse();
    }

    public void connect(LelinkServiceInfo info) {
        core.connect(info);
    }

    public boolean disconnect(LelinkServiceInfo info) {
        return core.disconnect(info);
    }

    public List<LelinkServiceInfo> getConnectedDevices() {
        List<LelinkServiceInfo> list = new ArrayList<>();
        if (core.getConnected() != null) {
            list.add(core.getConnected());
        }
        return list;
    }

    /** A null device means the connected one. */
    public void startPlay(LelinkServiceInfo info, String url, int mediaType, boolean isLocal) {
        core.play(info == null ? core.getConnected() : info, url);
    }

    public void addMirrorRequest(MirrorRequest request) {
        core.startMirror(request);
    }

    public void removeMirrorRequest(MirrorRequest request) {
        core.stopMirror(request);
    }

    public void pause() {
        core.pause();
    }

    public void resume() {
        core.resume();
    }

    public void stop() {
        core.stop();
    }

    public void release() {
        core.release();
    }

    public void setVolumeLevel(int level) {
        core.setVolume(level);
    }

    public void reset() {
        core.reset();
    }

    public void notify(int what, Object... args) {
        core.command(what, args);
    }

    /** A yes/no answer comes back as a number: "0" for yes, "1" for no. */
    public Object query(int what, Object... args) {
        Object result = core.query(what, args);
        if (result instanceof Boolean) {
            return (Boolean) result ? "0" : "1";
        }
        return result;
    }

    /** The stand-in reports no service events of this kind. */
    public void setServiceEventListener(ServiceEventListener l) {
    }

    public void setDeviceCallback(DeviceCallback callback, MeetingRequest request) {
        core.setDeviceCallback(callback, request);
    }

    public void setConnectCallback(ConnectCallback callback, MeetingRequest request) {
        core.setConnectCallback(callback, request);
    }

    public void setStateCallback(StateCallback callback, AdMessage request) {
        core.setStateCallback(callback, request);
    }

    public void setDeviceName(String name) {
    }

    public void setPassword(String password) {
    }

    public void setMirrorSound(boolean enabled) {
        core.command(1048673, enabled);
    }

    public boolean isDeviceOnline(LelinkServiceInfo info) {
        return core.isOnline(info);
    }

    public boolean isDeviceEnabled(LelinkServiceInfo info) {
        return core.isConnectedTo(info);
    }

    public void setOptionCallback(OptionSetting option) {
        core.command(1179650, option);
    }

    public void setAudioFrame(byte[] data, AudioFrame frame) {
        core.pushAudio(data, frame);
    }

    public void setDataPacket(byte[] data, DataPacket packet) {
        core.pushData(data, packet);
    }

    public void setKeyCallback(KeyEventCallback l) {
        core.setKeyCallback(l);
    }

    public void startMediaSource(MediaSource source, float value, MotionEventCallback l) {
        core.setVolume(source, value, l);
    }

    public void setMeetingList(boolean isCast, List<LelinkServiceInfo> list) {
    }

    public void setDeviceList(List<LelinkServiceInfo> list) {
    }

    public void setReportCallback(ReportCallback l) {
    }

    public String queryString(int key) {
        return core.getStatusName(key);
    }

    public void setErrorCallback(ErrorCallback l) {
        core.setErrorCallback(l);
    }

    public void setNotifyCallback(NotifyListener l, List<LelinkServiceInfo> list) {
        core.command(65539, l, list);
    }
}
