/*
 * Declares the calls the SDK service accepts: setup and logging switches, registration of the
 * listener interfaces defined beside it, browsing, connecting, playback and mirroring control,
 * frame injection and a few queries. Being an IInterface, each implementation must also expose an
 * IBinder through asBinder.
 */
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.hpplay.sdk.source.browse.LelinkServiceInfo;
import com.hpplay.sdk.source.callback.MirrorRequest;
import com.hpplay.sdk.source.model.AdMessage;
import com.hpplay.sdk.source.model.AudioFrame;
import com.hpplay.sdk.source.model.DataPacket;
import com.hpplay.sdk.source.model.MediaSource;
import com.hpplay.sdk.source.model.MeetingRequest;

import java.util.List;

/**
 * Remote interface of the SDK's service (see LelinkServiceBinder). Stub is the service side,
 * used in-process.
 */
public interface LelinkService extends IInterface {

    /**
     * Leaves every service method abstract and answers asBinder with itself, so the service object
     * and its binder are one and the same instance.
     */
    abstract class Stub extends Binder implements LelinkService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void init(String appId, String appKey, String appSecret, String appVersion, String appInfo);

    void setLogEnabled(boolean enabled);

    void setDebugEnabled(boolean enabled);

    void setDeviceListener(DeviceListener listener);

    void setDataListener(MediaDataListener listener);

    void setPlayerListener(PlayerListener listener);

    void setPathListener(PathListener listener);

    void setEventListener(ServiceEventHandler listener);

    void setSeekAndVolume(boolean seekEnabled, boolean volumeEnabled);

    void setMode(int mode);

    void start();

    void connect(LelinkServiceInfo info);

    boolean disconnect(LelinkServiceInfo info);

    List<LelinkServiceInfo> getConnectedDevices();

    void startPlay(String url, int mediaType, boolean isLocal);

    void addMirrorRequest(MirrorRequest request);

    void startPlayOnDevice(LelinkServiceInfo info, String url, int mediaType, boolean isLocal);

    void removeMirrorRequest(MirrorRequest request);

    void pause();

    void resume();

    void stop();

    void release();

    void setVolumeLevel(int level);

    void reset();

    void notify(int what, String[] data);

    /**
     * Answers yes or no for one integer key about one receiver; the meaning of each key is left to
     * the implementation.
     */
    boolean checkNumericResult(int key, LelinkServiceInfo info);

    String queryText(int key);

    void setMainListener(MessageListener listener);

    void setInputListener(TextListener listener);

    void setStateListener(NameListener listener);

    void startBrowse();

    void stopBrowse();

    /**
     * This and the next two calls pair a listener with a request object: a MeetingRequest for the
     * error and seek listeners, an AdMessage for the volume listener.
     */
    void setErrorListener(ErrorListener listener, MeetingRequest request);

    void setSeekListener(SeekListener listener, MeetingRequest request);

    void setVolumeListener(VolumeListener listener, AdMessage request);

    void setDeviceName(String deviceName);

    void setPassword(String password);

    void setMirrorSound(boolean enabled);

    boolean isDeviceOnline(LelinkServiceInfo info);

    boolean isDeviceEnabled(LelinkServiceInfo info);

    void setOptionListener(StatusListener listener);

    /**
     * The descriptor travels beside the raw bytes; for audio its offset and length mark the range
     * of data that holds the frame.
     */
    void setAudioFrame(byte[] data, AudioFrame frame);

    void setDataPacket(byte[] data, DataPacket packet);

    void setKeyListener(KeyEventListener listener);

    void setMotionListener(MediaSource source, float volume, MotionEventListener listener);

    void setMeetingList(boolean isCast, List<LelinkServiceInfo> list);

    void setDeviceList(List<LelinkServiceInfo> list);

    void setReportListener(ReportListener listener);

    String queryString(int key);

    void setTagListener(TagListener listener);

    void setTagCallback(ListListener listener, List<LelinkServiceInfo> list);
}
