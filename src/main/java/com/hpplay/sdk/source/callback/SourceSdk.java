/*
 * A process-wide singleton that stores credentials, some listeners and debug flags, then binds a
 * core controller obtained from SdkCoreProvider and forwards discovery, mirroring, playback and
 * command calls to it. Listeners given to setDeviceListener, setMediaDataListener,
 * setPlayListener, setListener, setKeyCallbackListener and setErrorCallback are kept in fields,
 * and startSdk pushes every non-null one to the new core, so they may be set before or after
 * starting. Most forwarding methods do nothing, or return false, null or an empty string, while
 * core is null, which holds until startSdk runs in the main process or after a forced start.
 * Generic operations pass an integer command code plus arguments through sendCommand to
 * core.dispatch, or through queryCommand to core.invoke.
 */
package com.hpplay.sdk.source.callback;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hpplay.sdk.source.browse.DeviceListListener;
import com.hpplay.sdk.source.browse.ForwardingServiceListener;
import com.hpplay.sdk.source.browse.LegacyServiceListener;
import com.hpplay.sdk.source.browse.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.api.LinkStateListener;
import com.hpplay.sdk.source.browse.NotifyListener;
import com.hpplay.sdk.source.browse.api.PlayerListener;
import com.hpplay.sdk.source.browse.ServiceListener;
import com.hpplay.sdk.source.core.SdkCoreProvider;
import com.hpplay.sdk.source.log.Logger;
import com.hpplay.sdk.source.model.AdMessage;
import com.hpplay.sdk.source.model.AudioFrame;
import com.hpplay.sdk.source.model.DataPacket;
import com.hpplay.sdk.source.model.HeaderInfo;
import com.hpplay.sdk.source.model.MediaSource;
import com.hpplay.sdk.source.model.MeetingRequest;
import com.hpplay.sdk.source.model.Message2;
import com.hpplay.sdk.source.model.PacketInfo;
import com.hpplay.sdk.source.model.PropertyItem;
import com.hpplay.sdk.source.model.SdkEvent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SourceSdk {
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;

    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_HIGH = 2;

    public static final int STREAM_MAIN = 1;

    public static final int PROFILE_MAX = 7;

    public static final int SAMPLE_RATE_16K = 16000;
    public static final int SAMPLE_RATE_44100 = 44100;
    public static final int SAMPLE_RATE_48000 = 48000;

    public static final int CHANNEL_MONO = 1;
    public static final int CHANNEL_STEREO = 2;

    public static final String EVENT_CODE_1001 = "1001";
    public static final String EVENT_CODE_1002 = "1002";
    public static final String EVENT_CODE_1003 = "1003";
    public static final String EVENT_CODE_1004 = "1004";
    public static final String EVENT_CODE_1005 = "1005";
    public static final String EVENT_CODE_1006 = "1006";
    public static final String EVENT_CODE_1007 = "1007";
    public static final String EVENT_CODE_1008 = "1008";
    public static final String EVENT_CODE_1009 = "1009";

    public static final String EVENT_CODE_2001 = "2001";
    public static final String EVENT_CODE_2002 = "2002";
    public static final String EVENT_CODE_2003 = "2003";
    public static final String EVENT_CODE_2004 = "2004";
    public static final int CODE_102 = 102;
    public static final String EVENT_CODE_2005 = "2005";
    public static final String EVENT_CODE_2006 = "2006";
    public static final String EVENT_CODE_2007 = "2007";
    public static final String EVENT_CODE_2008 = "2008";
    public static final String EVENT_CODE_4001 = "4001";

    @Deprecated
    public static final int EVENT_NONE = 0;

    private static final String LOG_TAG = "LelinkSourceSDK";
    private static final String SDK_PROCESS_SUFFIX = "lelinkps";

    /**
     * Created lazily and guarded by the class lock in getInstance.
     */
    private static SourceSdk instance;
    private Context context;
    private String appId;
    private String appSecret;
    private String channel;
    private String uid;
    private String callbackUrl;

    public static String PROTOCOL_NAME = "Andlink";

    private CastController core;
    private boolean debugEnabled = false;
    private boolean verboseEnabled = false;
    private DeviceListListener deviceListener;
    private CastStatusCallback playListener;
    private CastListener listener;
    private MediaDataCallback mirrorListener;
    private KeyEventCallback keyCallback;

    /**
     * Set only by startWhenReady and never reset, so once true every later startSdk skips the
     * main-process check.
     */
    private boolean started = false;
    private ResultCallback startListener;
    private ErrorCallback errorCallback;

    public static final int CODE_101 = 101;
    public static final int CODE_103 = 103;

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_6 = 6;

    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_3 = 3;
    public static final int FLAG_4 = 4;
    public static final int FLAG_5 = 5;
    public static final int FLAG_6 = 6;
    public static final int FLAG_7 = 7;
    public static final int FLAG_8 = 8;
    public static final int FLAG_9 = 9;
    public static final int FLAG_10 = 10;
    public static final int FLAG_11 = 11;
    public static final int FLAG_NONE = 0;

    /**
     * These six values are the only speeds setPlaybackSpeed lets through.
     */
    public static final float SPEED_0_5 = 0.5f;
    public static final float SPEED_0_75 = 0.75f;
    public static final float SPEED_1_0 = 1.0f;
    public static final float SPEED_1_25 = 1.25f;
    public static final float SPEED_1_5 = 1.5f;
    public static final float SPEED_2_0 = 2.0f;

    /**
     * The null check and assignment both happen under the class lock, so concurrent first calls
     * get the same instance.
     */
    public static SourceSdk getInstance() {
        synchronized (SourceSdk.class) {
            if (instance == null) {
                instance = new SourceSdk();
            }
            return instance;
        }
    }

    /**
     * Only stores values; nothing connects until startWithConfig or startWhenReady. Channel, uid
     * and callback URL not given here are cleared.
     */
    public SourceSdk setCredentials(Context ctx, String key, String secret) {
        return setCredentialsFull(ctx, key, secret, null, null, null);
    }

    public SourceSdk setCredentialsWithCallback(Context ctx, String key, String secret, String cb) {
        return setCredentialsFull(ctx, key, secret, null, null, cb);
    }

    /**
     * Overwrites all six fields, nulls included; only startWithConfig and startWhenReady read them
     * back.
     */
    public SourceSdk setCredentialsFull(Context ctx, String key, String secret, String ch, String user, String cb) {
        this.context = ctx;
        this.appId = key;
        this.appSecret = secret;
        this.channel = ch;
        this.uid = user;
        this.callbackUrl = cb;
        return this;
    }

    /**
     * Forcing started makes startSdk bind even when isMainProcess returns false, for this call and
     * all later ones.
     */
    public void startWhenReady() {
        started = true;
        startWithConfig();
    }

    /**
     * Uses the stored credentials and the listener from setStartListener as the result callback.
     */
    public void startWithConfig() {
        startSdk(context, appId, appSecret, channel, uid, callbackUrl, startListener);
    }

    /**
     * Passes its arguments straight through without storing them, so a later startWithConfig still
     * uses whatever setCredentials stored.
     */
    public void start(Context ctx, String key, String secret, ResultCallback cb) {
        startSdk(ctx, key, secret, null, null, null, cb);
    }

    public void startWithExtra(Context ctx, String key, String secret, String cb, ResultCallback l) {
        startSdk(ctx, key, secret, null, null, cb, l);
    }

    /**
     * The field is written before the core call, so if core is still null the thrown exception is
     * logged but the flag is kept and startSdk applies it later.
     */
    public SourceSdk setDebugEnabled(boolean enabled) {
        try {
            this.debugEnabled = enabled;
            core.setDebugEnabled(enabled);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return this;
    }

    /**
     * Same pattern as setDebugEnabled, except the exception is printed rather than sent to Logger.
     */
    public SourceSdk setVerboseEnabled(boolean enabled) {
        try {
            this.verboseEnabled = enabled;
            core.setVerboseEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Assigns core before connecting, so even if connectWithParams throws, core stays set and
     * later forwarding calls reach it. Listeners are pushed after the connect call and debug flags
     * last. Any exception is logged and swallowed, so the caller gets no thrown failure.
     */
    public void startSdk(Context ctx, String key, String secret, String ch, String user, String cb, ResultCallback l) {
        try {
            Logger.info(LOG_TAG, "start bind sdk");
            // Binds only in the main process, unless a start was forced
            boolean mainProcess = SourceSdk.isMainProcess(ctx) || started;
            // Returning here leaves core unchanged, null on a first start, so the forwarding
            // methods stay no-ops in this process.
            if (!mainProcess) {
                Logger.info(LOG_TAG, "is process sdk");
                return;
            }
            this.core = SdkCoreProvider.getInstance();
            this.core.connectWithParams(ctx, key, secret, ch, user, cb, l);
            if (deviceListener != null) {
                core.setDeviceListListener(deviceListener);
            }
            if (playListener != null) {
                core.setSessionListener(playListener);
            }
            if (listener != null) {
                core.setCastListener(listener);
            }
            if (mirrorListener != null) {
                core.setDataCallback(mirrorListener);
            }
            if (keyCallback != null) {
                core.setKeyCallback(keyCallback);
            }
            if (errorCallback != null) {
                core.setErrorCallback(errorCallback);
            }
            core.setDebugEnabled(debugEnabled);
            core.setVerboseEnabled(verboseEnabled);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * core is not cleared, so calls after stopping still go to it; with a null core the exception
     * is caught and logged.
     */
    public void stopSdk() {
        try {
            core.stopSdk();
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * True only when a running process entry has this pid and a name exactly equal to the package
     * name. For package "com.example.app", a process named "com.example.app:remote" gives false. A
     * null process list or any exception also gives false.
     */
    public static boolean isMainProcess(Context ctx) {
        try {
            ActivityManager am = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> aps = am.getRunningAppProcesses();
            if (aps == null) return false;
            int currentPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo ap : aps) {
                if (ap.pid == currentPid && ap.processName.equals(ctx.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return false;
    }

    /**
     * The listener is always kept for startSdk. Once core exists it also goes straight to the
     * core.
     */
    public SourceSdk setDeviceListener(DeviceListListener l) {
        this.deviceListener = l;
        if (core != null) {
            core.setDeviceListListener(l);
        }
        return this;
    }

    /**
     * Same rule as setDeviceListener.
     */
    public SourceSdk setMediaDataListener(MediaDataCallback l) {
        this.mirrorListener = l;
        if (core != null) {
            core.setDataCallback(l);
        }
        return this;
    }

    /**
     * Same store-then-forward rule as setDeviceListener, so startSdk reapplies it.
     */
    public SourceSdk setPlayListener(CastStatusCallback l) {
        this.playListener = l;
        if (core != null) {
            core.setSessionListener(l);
        }
        return this;
    }

    public SourceSdk setListener(CastListener l) {
        this.listener = l;
        if (core != null) {
            core.setCastListener(l);
        }
        return this;
    }

    /**
     * Only stored; read by startWithConfig and startWhenReady, not by start or startWithExtra, and
     * never pushed to an existing core.
     */
    public SourceSdk setStartListener(ResultCallback l) {
        this.startListener = l;
        return this;
    }

    /**
     * Turns on both discovery flags.
     */
    public void startDiscovery() {
        setDiscoveryFlags(true, true);
    }

    public void setDiscoveryFlags(boolean mobile, boolean pc) {
        if (core != null) {
            core.setFlags(mobile, pc);
        }
    }

    /**
     * A null event is ignored, otherwise only its payload is dispatched under a fixed command
     * code.
     */
    public void sendEvent(SdkEvent event) {
        if (core == null || event == null) return;
        core.dispatch(2097154, event.getPayload());
    }

    public void stopDiscovery() {
        if (core != null) {
            core.release();
        }
    }

    public void connectDevice(LelinkServiceInfo info) {
        if (core != null) {
            core.setTargetDevice(info);
        }
    }

    public boolean disconnectDevice(LelinkServiceInfo info) {
        if (core != null) {
            return core.disconnect(info);
        }
        return false;
    }

    /**
     * Returns null rather than an empty list before core exists, so callers must check for null.
     */
    public List<LelinkServiceInfo> getDevices() {
        if (core != null) {
            return core.getDevices();
        }
        return null;
    }

    /**
     * Builds a request with the audio flag, auto-bitrate flag and target, then goes through
     * startMirror, which logs and drops it when core is null.
     */
    public void startMirrorTo(LelinkServiceInfo info, boolean audio, boolean autoBitrate) {
        MirrorRequest req = new MirrorRequest();
        req.setAudioEnabled(audio);
        req.setAutoBitrate(autoBitrate);
        req.setServiceInfo(info);
        startMirror(req);
    }

    public void startMirror(MirrorRequest req) {
        if (core != null) {
            core.startMirror(req);
        } else {
            Logger.warn(LOG_TAG, "startMirror ignore");
        }
    }

    public void stopMirror() {
        if (core != null) {
            core.stop();
        }
    }

    /**
     * Calls the same core.resume as resumePlayback.
     */
    public void resumeMirror() {
        if (core != null) {
            core.resume();
        }
    }

    public void pausePlayback() {
        if (core != null) {
            core.pause();
        }
    }

    public void resumePlayback() {
        if (core != null) {
            core.resume();
        }
    }

    public void setVolume(int target) {
        if (core != null) {
            core.setVolume(target);
        }
    }

    public void playUrl(String url, int volume, boolean loop) {
        if (core != null) {
            core.startCast(url, volume, loop);
        }
    }

    public void stopMirrorSession(MirrorRequest req) {
        if (core != null) {
            core.stopMirror(req);
        }
    }

    public void playMediaOn(LelinkServiceInfo info, String url, int volume, boolean retrying) {
        if (core != null) {
            core.playMedia(info, url, volume, retrying);
        }
    }

    public void playUri(LelinkServiceInfo info, Uri uri, int volume) {
        if (core != null) {
            core.playUrl(info, uri, volume);
        }
    }

    public void enableMirror() {
        if (core != null) {
            core.destroy();
        }
    }

    /**
     * Unlike setPlayListener, nothing is stored: before start the listener is dropped, and a later
     * startSdk does not reapply it.
     */
    public void setLinkStateListener(LinkStateListener l) {
        if (core != null) {
            core.setSessionListener(l);
        }
    }

    /**
     * Not stored either; reaches core through the same setter as setListener, but only while core
     * exists.
     */
    public void setPlayerListener(PlayerListener l) {
        if (core != null) {
            core.setCastListener(l);
        }
    }

    public void setEventListener(DeviceCallback l, MeetingRequest info) {
        if (core != null) {
            core.setDeviceCallback(l, info);
        }
    }

    public void setDeviceEventListener(ConnectCallback callback, MeetingRequest request) {
        if (core != null) {
            core.setConnectCallback(callback, request);
        }
    }

    public void setMessageListener(StateCallback l, AdMessage msg) {
        if (core != null) {
            core.setStateCallback(l, msg);
        }
    }

    public void registerListener(String key, ServiceListener l) {
        if (core != null) {
            core.addServiceListener(key, l);
        }
    }

    public void unregisterListener(String key, ServiceListener l) {
        if (core != null) {
            core.removeServiceListener(key, l);
        }
    }

    public void sendMessage(Message2 msg, ServiceListener l) {
        if (core != null) {
            core.sendMessage(msg, l);
        }
    }

    /**
     * false here can also mean the SDK has not started.
     */
    public boolean isOnline(LelinkServiceInfo info) {
        if (core != null) {
            return core.isOnline(info);
        }
        return false;
    }

    public boolean isConnected(LelinkServiceInfo info) {
        if (core != null) {
            return core.isConnected(info);
        }
        return false;
    }

    /**
     * The enable and disable pair differ only in the boolean sent under the same command code.
     */
    public SourceSdk enableMirrorAudio() {
        if (core != null) {
            sendCommand(1048673, true);
        }
        return this;
    }

    public SourceSdk disableMirrorAudio() {
        if (core != null) {
            sendCommand(1048673, false);
        }
        return this;
    }

    public SourceSdk enableEncryption() {
        if (core != null) {
            sendCommand(2097153, true);
        }
        return this;
    }

    public SourceSdk disableEncryption() {
        if (core != null) {
            sendCommand(2097153, false);
        }
        return this;
    }

    /**
     * A null packet drops the call; data itself is not checked here.
     */
    public SourceSdk sendBytes(byte[] data, DataPacket packet) {
        if (core != null && packet != null) {
            core.pushData(data, packet);
        }
        return this;
    }

    public SourceSdk sendData(byte[] data, AudioFrame info) {
        if (core != null && info != null) {
            core.pushAudio(data, info);
        }
        return this;
    }

    /**
     * Wraps the raw fields in a new AudioFrame on each call and pushes it down the same path as
     * sendData. For example, offset 0 and length data.length send the whole buffer.
     */
    public SourceSdk sendRawFrame(int dataType, int mimeType, int type, byte[] data, int offset, int length) {
        if (core != null) {
            AudioFrame frame = new AudioFrame();
            frame.dataType = dataType;
            frame.mimeType = mimeType;
            frame.type = type;
            frame.offset = offset;
            frame.length = length;
            core.pushAudio(data, frame);
        }
        return this;
    }

    public void enableFullscreen() {
        if (core != null) {
            sendCommand(1048678, true);
        }
    }

    public void disableFullscreen() {
        if (core != null) {
            sendCommand(1048678, false);
        }
    }

    /**
     * Like the other listener setters, this always stores the listener, so every later startSdk
     * reapplies it.
     */
    public void setKeyCallbackListener(KeyEventCallback l) {
        this.keyCallback = l;
        if (core != null) {
            core.setKeyCallback(l);
        }
    }

    public void enableMirrorAudioPlayback() {
        if (core != null) {
            sendCommand(1048679, true);
        }
    }

    public void disableMirrorAudioPlayback() {
        if (core != null) {
            sendCommand(1048679, false);
        }
    }

    /**
     * Passes source, value and callback to core.setVolume. applyDefaultSpeed sends a null source
     * with 0, applyRate the given source with 0, and setSpeed a null source with the given value.
     */
    public void applySpeed(MediaSource source, float value, MotionEventCallback cb) {
        if (core != null) {
            core.setVolume(source, value, cb);
        }
    }

    public void applyDefaultSpeed(MotionEventCallback cb) {
        applySpeed(null, 0.0f, cb);
    }

    public void applyRate(MediaSource source, MotionEventCallback cb) {
        applySpeed(source, 0.0f, cb);
    }

    public void setSpeed(float value, MotionEventCallback cb) {
        applySpeed(null, value, cb);
    }

    /**
     * Returns an empty string, not null, before start.
     */
    public String getStringInfo(int code) {
        return core != null ? core.getStatusName(code) : "";
    }

    /**
     * The callback is always stored in errorCallback, so every later startSdk reapplies it.
     */
    public SourceSdk setErrorCallback(ErrorCallback cb) {
        this.errorCallback = cb;
        if (core != null) {
            core.setErrorCallback(cb);
        }
        return this;
    }

    public void sendHeader(HeaderInfo info) {
        if (info == null) return;
        if (core != null) {
            core.dispatch(1048675, info);
        }
    }

    /**
     * A null packet returns before the core check.
     */
    public void sendPacket(PacketInfo packet) {
        if (packet == null) return;
        if (core != null) {
            core.dispatch(1048676, packet);
        }
    }

    public boolean hasAudio(LelinkServiceInfo info) {
        return queryBoolean(1048675, info);
    }

    public boolean hasVideo(LelinkServiceInfo info) {
        return queryBoolean(1048631, info);
    }

    public boolean supportsRate(LelinkServiceInfo info) {
        return queryBoolean(1048629, info);
    }

    /**
     * Any non-Boolean result, null included, maps to false. So false covers a null info, a missing
     * core and a result the core did not give as a Boolean.
     */
    private boolean queryBoolean(int cmd, LelinkServiceInfo info) {
        if (info == null) return false;
        if (core != null) {
            Object result = core.invoke(cmd, info);
            return result instanceof Boolean ? (Boolean) result : false;
        }
        return false;
    }

    /**
     * Uses exact float equality against the six speed constants, which are exactly representable.
     * For example, 1.25f is sent, while 1.1f is logged and dropped.
     */
    public void setPlaybackSpeed(float speed) {
        boolean valid = speed == 0.5f || speed == 0.75f || speed == 1.0f || speed == 1.25f || speed == 1.5f || speed == 2.0f;
        if (!valid) {
            Logger.info(LOG_TAG, "Invalid rate value");
            return;
        }
        sendCommand(1048629, speed);
    }

    /**
     * Sends the command with an empty argument array.
     */
    public void resetPlayback() {
        sendCommand(1048631);
    }

    public void setAutoPlay(boolean enabled) {
        sendCommand(1048649, enabled);
    }

    public void setHttpHeader(String key, String value) {
        sendCommand(1048659, key, value);
    }

    /**
     * Goes through the singleton, not this; a null result stays null, anything else is turned into
     * its toString value.
     */
    public String getSessionId() {
        Object result = getInstance().queryCommand(2097155);
        return result == null ? null : result.toString();
    }

    /**
     * Each item goes through PropertyItem.toJson, and null results are skipped. For example, two
     * items with one null conversion give a one-element array. The explicit Object array makes the
     * JSON string the single dispatched argument.
     */
    public void setCustomProperties(List<PropertyItem> items) {
        if (items == null || items.isEmpty()) return;
        JSONArray arr = new JSONArray();
        for (PropertyItem item : items) {
            JSONObject obj = PropertyItem.toJson(item);
            if (obj != null) {
                arr.put(obj);
            }
        }
        sendCommand(1048680, new Object[]{arr.toString()});
    }

    /**
     * A null listener or a null or empty list is logged and nothing is sent; otherwise the
     * listener and list go as two arguments.
     */
    public void checkOnline(NotifyListener l, List<LelinkServiceInfo> list) {
        if (l == null || list == null || list.isEmpty()) {
            Logger.warn(LOG_TAG, "startOnlineCheck ignore, invalid input");
            return;
        }
        sendCommand(65539, l, list);
    }

    public void setOption(OptionSetting opt) {
        sendCommand(1179650, opt);
    }

    /**
     * Arguments arrive as an Object array and are dropped silently while core is null.
     */
    public void sendCommand(int command, Object... args) {
        if (core != null) {
            core.dispatch(command, args);
        }
    }

    /**
     * Only for code 1048626 is a null result replaced with Integer 0, so callers can unbox it.
     * Other codes can return null, and so does every call before start.
     */
    public Object queryCommand(int command, Object... args) {
        if (core != null) {
            Object result = core.invoke(command, args);
            if (command == 1048626 && result == null) {
                result = 0;
            }
            return result;
        }
        return null;
    }

    @Deprecated
    public boolean removeDevice(LelinkServiceInfo info) {
        return disconnectDevice(info);
    }

    @Deprecated
    public void setCode(int mode) {
        if (core != null) {
            core.setMode(mode);
        }
    }

    /**
     * Each call wraps the legacy listener in a new ForwardingServiceListener before registering it
     * under the key.
     */
    @Deprecated
    public void registerLegacyListener(String key, LegacyServiceListener l) {
        registerListener(key, new ForwardingServiceListener(l));
    }

    @Deprecated
    public void unregisterLegacyListener(String key, LegacyServiceListener l) {
        unregisterListener(key, new ForwardingServiceListener(l));
    }

    @Deprecated
    public void handleIntent(Intent intent, LegacyServiceListener l) {
    }

    @Deprecated
    public void handleIntentInfo(Intent intent, ServiceListener l) {
    }

    /**
     * Returns false for every intent and action without reading them.
     */
    @Deprecated
    public boolean handleIntentAction(Intent intent, String action) {
        return false;
    }
}
