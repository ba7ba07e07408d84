// Stand-in for the casting SDK's engine and the TV receiver it casts to: discovery lists the receivers in stubs/data/receivers.json; the connected receiver's state (media URL, playing or paused, position, volume, rate, mirroring and its switches, pass-through messages received) is kept in memory and reported through the SDK's callbacks on the main thread.
package com.hpplay.sdk.source.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.DeviceListListener;
import com.hpplay.sdk.source.browse.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.NameCallback;
import com.hpplay.sdk.source.browse.NotifyListener;
import com.hpplay.sdk.source.browse.ServiceListener;
import com.hpplay.sdk.source.browse.StringCallback;
import com.hpplay.sdk.source.callback.CastController;
import com.hpplay.sdk.source.callback.CastListener;
import com.hpplay.sdk.source.callback.CastStatusCallback;
import com.hpplay.sdk.source.callback.ConnectCallback;
import com.hpplay.sdk.source.callback.DeviceCallback;
import com.hpplay.sdk.source.callback.ErrorCallback;
import com.hpplay.sdk.source.callback.KeyEventCallback;
import com.hpplay.sdk.source.callback.MediaDataCallback;
import com.hpplay.sdk.source.callback.MirrorRequest;
import com.hpplay.sdk.source.callback.MotionEventCallback;
import com.hpplay.sdk.source.callback.ResultCallback;
import com.hpplay.sdk.source.callback.StateCallback;
import com.hpplay.sdk.source.common.session.Session;
import com.hpplay.sdk.source.listener.ListenerHub;
import com.hpplay.sdk.source.meeting.MeetingUtils;
import com.hpplay.sdk.source.model.AdMessage;
import com.hpplay.sdk.source.model.AudioFrame;
import com.hpplay.sdk.source.model.DataPacket;
import com.hpplay.sdk.source.model.MediaSource;
import com.hpplay.sdk.source.model.MeetingRequest;
import com.hpplay.sdk.source.model.Message2;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The CastController slots are named as the interface names them; each one does what the SourceSdk
 * call that uses it asks for (see the comment on a slot where the two differ).
 */
public class SdkCoreProvider implements CastController {
    private static final int CHANNEL = 1;
    private static final int CMD_ONLINE_CHECK = 65539;
    private static final int CMD_SPEED = 1048629;
    private static final int CMD_MIRROR_AUDIO = 1048673;
    private static final int CMD_SESSION_ID = 2097155;
    private static SdkCoreProvider instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private final List<LelinkServiceInfo> devices = new ArrayList<>();
    private LelinkServiceInfo connected;
    private String sessionId;
    private String url;
    private boolean paused;
    private long position;
    private int volume = 50;
    private float rate = 1f;
    private MirrorRequest mirror;
    private final Map<Integer, Object> switches = new HashMap<>();
    private final List<String[]> received = new ArrayList<>();

    private DeviceListListener deviceListener;
    private CastStatusCallback statusCallback;
    private CastListener castListener;
    private ErrorCallback errorCallback;
    private MediaDataCallback dataCallback;
    private final Map<String, ServiceListener> serviceListeners = new HashMap<>();

    public static synchronized SdkCoreProvider getInstance() {
        if (instance == null) {
            instance = new SdkCoreProvider();
        }
        return instance;
    }

    // ---- the engine ----

    /**
     * Signs in with any non-empty app id and secret; the session gets the app id, the user id and
     * a new token.
     */
    public void start(String appId, String secret, String uid, final ResultCallback callback) {
        final boolean ok = appId != null && !appId.isEmpty() && secret != null && !secret.isEmpty();
        started = ok;
        if (ok) {
            Session.getInstance().appId = appId;
            Session.getInstance().setUid(uid);
            Session.getInstance().token = UUID.randomUUID().toString();
        }
        if (callback != null) {
            handler.post(new Runnable() {
                public void run() {
                    callback.onResult(ok);
                }
            });
        }
    }

    public void browse() {
        if (!started) {
            return;
        }
        devices.clear();
        try {
            // The system property cast.receivers overrides the file; a missing or malformed file
            // becomes an IllegalStateException rather than an empty list.
            String path = System.getProperty("cast.receivers", "stubs/data/receivers.json");
            JSONArray list = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                LelinkServiceInfo info = new LelinkServiceInfo();
                info.setJson(CHANNEL, list.getJSONObject(i));
                devices.add(info);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        final List<LelinkServiceInfo> found = getDevices();
        final DeviceListListener l = deviceListener;
        if (l != null) {
            handler.post(new Runnable() {
                public void run() {
                    l.onListUpdated(DeviceListListener.STATE_1, found);
                }
            });
        }
    }

    public boolean isOnline(LelinkServiceInfo info) {
        int i = devices.indexOf(info);
        return i >= 0 && devices.get(i).isOnline();
    }

    public boolean isConnectedTo(LelinkServiceInfo info) {
        return connected != null && connected.equals(info);
    }

    public LelinkServiceInfo getConnected() {
        return connected;
    }

    /**
     * Connects to a found receiver that is online; any other is reported as a failed connect.
     */
    public void connect(final LelinkServiceInfo info) {
        final CastStatusCallback l = statusCallback;
        if (!started || !isOnline(info)) {
            if (l != null) {
                handler.post(new Runnable() {
                    public void run() {
                        l.onStatusChanged(info, CastStatusCallback.STATUS_3, CastStatusCallback.ALT_CODE_212010);
                    }
                });
            }
            return;
        }
        // Any earlier receiver is dropped first, so its stop and STATUS_4 callbacks are posted
        // before this connect result.
        disconnect(connected);
        connected = devices.get(devices.indexOf(info));
        connected.setConnected(true);
        sessionId = UUID.randomUUID().toString();
        final LelinkServiceInfo device = connected;
        final NameCallback names = ListenerHub.getNameCallback();
        handler.post(new Runnable() {
            public void run() {
                if (l != null) {
                    l.onConnectResult(device, CastStatusCallback.STATUS_1);
                }
                if (names != null) {
                    names.onName(device.getDisplayName());
                }
            }
        });
    }

    public boolean disconnect(LelinkServiceInfo info) {
        if (connected == null || !connected.equals(info)) {
            return false;
        }
        stop();
        final LelinkServiceInfo device = connected;
        device.setConnected(false);
        connected = null;
        sessionId = null;
        received.clear();
        switches.clear();
        final CastStatusCallback l = statusCallback;
        if (l != null) {
            handler.post(new Runnable() {
                public void run() {
                    l.onStatusChanged(device, CastStatusCallback.STATUS_4, CastStatusCallback.ALT_CODE_212000);
                }
            });
        }
        return true;
    }

    public void play(LelinkServiceInfo info, String mediaUrl) {
        if (!isConnectedTo(info) || mediaUrl == null) {
            error(CastListener.ERROR_211001, "no receiver connected for " + mediaUrl);
            return;
        }
        mirror = null;
        url = mediaUrl;
        paused = false;
        position = 0;
        report(0);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    /**
     * Advances the position once a second while something plays.
     */
    private final Runnable tick = new Runnable() {
        // Each tick adds 1000 ms times the rate, e.g. rate 1.5 adds 1500; the position has no end,
        // so the media never finishes here.
        public void run() {
            if (url == null) {
                return;
            }
            if (!paused) {
                position += (long) (1000 * rate);
                final CastListener l = castListener;
                if (l != null) {
                    l.onPositionChanged(0, position);
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    public void startMirror(MirrorRequest req) {
        if (req == null || !isConnectedTo(req.getServiceInfo())) {
            error(CastListener.ERROR_211001, "no receiver connected for mirroring");
            return;
        }
        stop();
        mirror = req;
        paused = false;
        switches.put(CMD_MIRROR_AUDIO, req.isAudioEnabled());
        report(0);
    }

    public void stopMirror(MirrorRequest req) {
        if (mirror != null && mirror == req) {
            stop();
        }
    }

    public void pause() {
        if ((url != null || mirror != null) && !paused) {
            paused = true;
            report(1);
        }
    }

    public void resume() {
        if ((url != null || mirror != null) && paused) {
            paused = false;
            report(2);
        }
    }

    public void stop() {
        if (url != null || mirror != null) {
            url = null;
            mirror = null;
            paused = false;
            handler.removeCallbacks(tick);
            report(3);
        }
    }

    /**
     * Volume 0..100, reported as a fraction.
     */
    public void setVolume(int value) {
        // E.g. 150 is clamped to 100 and reported as 1.0; -5 becomes 0 and is reported as 0.0.
        volume = Math.max(0, Math.min(100, value));
        final float percent = volume / 100f;
        final CastListener l = castListener;
        if (l != null) {
            handler.post(new Runnable() {
                public void run() {
                    l.onVolumeChanged(percent);
                }
            });
        }
    }

    /**
     * Keeps each command's arguments as the receiver's switch of that code (one argument alone);
     * the speed command sets the rate, the online check answers with the found receivers online.
     */
    public void command(int code, Object... data) {
        // One argument is kept unwrapped, e.g. command(5, true) stores true, while two or more
        // arguments store the whole array.
        Object value = data != null && data.length == 1 ? data[0] : data;
        if (code == CMD_SPEED && value instanceof Float) {
            rate = (Float) value;
        } else if (code == CMD_ONLINE_CHECK && data != null && data.length == 2) {
            // Expects the listener first and a list of receivers second; other types fail with
            // ClassCastException.
            final NotifyListener l = (NotifyListener) data[0];
            final List<LelinkServiceInfo> online = new ArrayList<>();
            for (Object o : (List<?>) data[1]) {
                if (isOnline((LelinkServiceInfo) o)) {
                    online.add((LelinkServiceInfo) o);
                }
            }
            handler.post(new Runnable() {
                public void run() {
                    l.onNotify(CMD_ONLINE_CHECK, online);
                }
            });
            return;
        }
        switches.put(code, value);
    }

    /**
     * A receiver is asked whether it has a capability; the session id and switches are read back.
     */
    public Object query(int code, Object... params) {
        // A receiver as the only parameter turns the call into a capability check against that
        // receiver's listed capabilities; a receiver that was not found gives false.
        if (params != null && params.length == 1 && params[0] instanceof LelinkServiceInfo) {
            int i = devices.indexOf(params[0]);
            return i >= 0 && Arrays.asList(devices.get(i).getCapabilities()).contains(code);
        }
        if (code == CMD_SESSION_ID) {
            return sessionId;
        }
        return switches.get(code);
    }

    /**
     * A pass-through message reaches the connected receiver, which keeps it.
     */
    public void receive(final LelinkServiceInfo info, int type, String header, String extras) {
        if (!isConnectedTo(info)) {
            return;
        }
        received.add(new String[]{String.valueOf(type), header, extras});
        for (final ServiceListener l : serviceListeners.values()) {
            handler.post(new Runnable() {
                public void run() {
                    l.onServiceEvent(ServiceListener.EVENT_1, info);
                }
            });
        }
    }

    public void addServiceListener(String key, ServiceListener l) {
        serviceListeners.put(key, l);
    }

    /**
     * Clears the sign-in, the receivers and the receiver's state; listeners stay.
     */
    public void clear() {
        disconnect(connected);
        started = false;
        devices.clear();
        position = 0;
        volume = 50;
        rate = 1f;
    }

    private void report(final int what) {
        final CastListener l = castListener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                switch (what) {
                    case 0: l.onStart(); break;
                    case 1: l.onPause(); break;
                    case 2: l.onResume(); break;
                    default: l.onStop(); break;
                }
            }
        });
    }

    private void error(final int code, final String msg) {
        final CastListener l = castListener;
        final ErrorCallback e = errorCallback;
        handler.post(new Runnable() {
            public void run() {
                if (l != null) {
                    l.onError(code, msg);
                }
                if (e != null) {
                    e.onErrorInfo(code, msg);
                }
            }
        });
    }

    // ---- the receiver's state ----

    public String getUrl() { return url; }
    public boolean isPaused() { return paused; }
    public long getPosition() { return position; }
    public int getVolume() { return volume; }
    public float getRate() { return rate; }
    public boolean isMirroring() { return mirror != null; }
    public Object getSwitch(int code) { return switches.get(code); }
    public List<String[]> getReceived() { return new ArrayList<>(received); }

    // ---- CastController ----

    @Override
    public void stopSdk() {
        clear();
    }

    /**
     * The mode is ignored; no state here depends on it.
     */
    @Override
    public void setMode(int mode) {
    }

    @Override
    public void dispatch(int type, Object... data) {
        command(type, data);
    }

    @Override
    public void connect(Context context, String appId, String secretKey, ResultCallback callback) {
        start(appId, secretKey, null, callback);
    }

    /**
     * The token is checked as the secret, so any non-empty token with a non-empty app id signs in;
     * appKey is not used.
     */
    @Override
    public void connectWithToken(Context context, String appKey, String token, String appId, ResultCallback callback) {
        start(appId, token, null, callback);
    }

    /** SourceSdk.startSdk: its channel, user id and callback URL come in userId, roomId and op. */
    @Override
    public void connectWithParams(Context context, String appId, String secretKey, String userId, String roomId, String op, ResultCallback callback) {
        start(appId, secretKey, roomId, callback);
    }

    @Override
    public void setSessionListener(CastStatusCallback listener) {
        statusCallback = listener;
    }

    @Override
    public void setDeviceCallback(DeviceCallback callback, MeetingRequest config) {
        MeetingUtils.getInstance().createMeeting(callback, config);
    }

    /** Hears the frames a running mirror carries (pushData, pushAudio). */
    @Override
    public void setDataCallback(MediaDataCallback callback) {
        dataCallback = callback;
    }

    @Override
    public void setConnectCallback(ConnectCallback callback, MeetingRequest config) {
        MeetingUtils.getInstance().joinMeeting(callback, config);
    }

    @Override
    public void setCastListener(CastListener listener) {
        castListener = listener;
    }

    @Override
    public void setErrorCallback(ErrorCallback listener) {
        errorCallback = listener;
    }

    @Override
    public void setStateCallback(StateCallback callback, AdMessage config) {
        MeetingUtils.getInstance().pushMeetingToTV(callback, config);
    }

    /** The stand-in receiver sends no key events. */
    @Override
    public void setKeyCallback(KeyEventCallback callback) {
    }

    /** SourceSdk.sendMessage: the listener hears whether a receiver took the message. */
    @Override
    public void sendMessage(Message2 message, final ServiceListener listener) {
        // The message's content is dropped and not added to the received list.
        final LelinkServiceInfo device = connected;
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onServiceEvent(device != null ? ServiceListener.EVENT_1 : ServiceListener.EVENT_0, device);
                }
            });
        }
    }

    /** SourceSdk.applySpeed: a positive value becomes the rate. */
    @Override
    public void setVolume(MediaSource source, float volume, MotionEventCallback callback) {
        // Source and callback are ignored; zero or a negative value leaves the rate as it was.
        if (volume > 0) {
            rate = volume;
        }
    }

    @Override
    public void setDeviceListListener(DeviceListListener deviceListListener) {
        deviceListener = deviceListListener;
    }

    @Override
    public void setStringCallback(StringCallback callback) {
        ListenerHub.registerTextCallback(callback);
    }

    @Override
    public void setNameCallback(NameCallback callback) {
        ListenerHub.registerNameCallback(callback);
    }

    /** SourceSdk.connectDevice */
    @Override
    public void setTargetDevice(LelinkServiceInfo targetDevice) {
        connect(targetDevice);
    }

    @Override
    public void playUrl(LelinkServiceInfo service, Uri uri, int flags) {
        play(service, uri == null ? null : uri.toString());
    }

    @Override
    public void playMedia(LelinkServiceInfo service, String url, int transport, boolean oneWay) {
        play(service, url);
    }

    @Override
    public void startCast(String url, int transport, boolean oneWay) {
        play(connected, url);
    }

    /** The stand-in keeps no log. */
    @Override
    public void setDebugEnabled(boolean enabled) {
    }

    /** SourceSdk.startDiscovery / setDiscoveryFlags */
    @Override
    public void setFlags(boolean receiveAudioData, boolean craeteTexture) {
        // With both flags false no discovery starts; the flags themselves are not kept.
        if (receiveAudioData || craeteTexture) {
            browse();
        }
    }

    @Override
    public void pushData(byte[] data, DataPacket packet) {
        if (mirror != null) {
            // The packet is ignored: the size is the whole array and the offset is 0.
            frame(true, data, data.length, 0);
        }
    }

    @Override
    public void pushAudio(byte[] data, AudioFrame audioFrame) {
        if (mirror != null) {
            // Only the frame's length and offset are used.
            frame(false, data, audioFrame.length, audioFrame.offset);
        }
    }

    private void frame(final boolean video, final byte[] data, final int size, final int offset) {
        final MediaDataCallback l = dataCallback;
        final long time = System.currentTimeMillis();
        if (l != null) {
            handler.post(new Runnable() {
                public void run() {
                    if (video) {
                        l.onVideoData(time, size, 0, offset, data);
                    } else {
                        l.onAudioData(time, size, 0, offset, data);
                    }
                }
            });
        }
    }

    @Override
    public Object invoke(int cmdCode, Object... parameters) {
        return query(cmdCode, parameters);
    }

    /** SourceSdk.stopDiscovery: the found list stays. */
    @Override
    public void release() {
    }

    /** By key. */
    @Override
    public void removeServiceListener(String key, ServiceListener serviceListener) {
        serviceListeners.remove(key);
    }

    /** The stand-in keeps no log. */
    @Override
    public void setVerboseEnabled(boolean enabled) {
    }

    @Override
    public boolean isConnected(LelinkServiceInfo target) {
        return isConnectedTo(target);
    }

    /** SourceSdk.getStringInfo: a switch's value as text, "" when unset. */
    @Override
    public String getStatusName(int status) {
        Object value = switches.get(status);
        return value == null ? "" : value.toString();
    }

    @Override
    public List<LelinkServiceInfo> getDevices() {
        return new ArrayList<>(devices);
    }

    /** Destroys all state, as stopSdk does. */
    @Override
    public void destroy() {
        clear();
    }

    /** Back to the start of the media. */
    @Override
    public void reset() {
        // Only the position returns to 0; playing, pausing and the URL stay, and no callback is
        // sent.
        position = 0;
    }
}
