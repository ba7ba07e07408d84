/*
 * Runs on the service side of a remote interface. Command methods hand their arguments to the
 * ServiceManager singleton, and a few query methods turn its answers into booleans or text. Each
 * listener setter stores a remote listener in a field, then registers one of the binder's own
 * callback objects with ServiceManager or ListenerHub. When one of those callback objects fires,
 * it reads the matching field and calls that listener, so these fields are the state that setters
 * and callbacks share. Calling a setter again only swaps the field, because the same callback
 * object is registered each time, and an Exception thrown by a listener is logged instead of
 * passed back to whoever fired the callback.
 */
package com.hpplay.sdk.source.process;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hpplay.sdk.source.DeviceListener;
import com.hpplay.sdk.source.ErrorListener;
import com.hpplay.sdk.source.KeyEventListener;
import com.hpplay.sdk.source.LelinkService;
import com.hpplay.sdk.source.ListListener;
import com.hpplay.sdk.source.MediaDataListener;
import com.hpplay.sdk.source.MessageListener;
import com.hpplay.sdk.source.MotionEventListener;
import com.hpplay.sdk.source.NameListener;
import com.hpplay.sdk.source.PathListener;
import com.hpplay.sdk.source.PlayerListener;
import com.hpplay.sdk.source.ReportListener;
import com.hpplay.sdk.source.SeekListener;
import com.hpplay.sdk.source.ServiceEventHandler;
import com.hpplay.sdk.source.StatusListener;
import com.hpplay.sdk.source.TagListener;
import com.hpplay.sdk.source.TextListener;
import com.hpplay.sdk.source.VolumeListener;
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
import com.hpplay.sdk.source.browse.DeviceListListener;
import com.hpplay.sdk.source.browse.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.NameCallback;
import com.hpplay.sdk.source.browse.NotifyListener;
import com.hpplay.sdk.source.browse.ServiceListener;
import com.hpplay.sdk.source.browse.ServiceEventListener;
import com.hpplay.sdk.source.browse.StringCallback;
import com.hpplay.sdk.source.listener.ListenerHub;
import com.hpplay.sdk.source.log.Logger;
import com.hpplay.sdk.source.model.DataPacket;
import com.hpplay.sdk.source.model.AudioFrame;
import com.hpplay.sdk.source.model.MediaSource;
import com.hpplay.sdk.source.model.MeetingRequest;
import com.hpplay.sdk.source.model.MeetingResult;
import com.hpplay.sdk.source.model.AdMessage;
import com.hpplay.sdk.source.utils.StringUtils;

import java.util.List;

/**
 * Passes calls of the remote interface on to ServiceManager and relays local callbacks
 * to the listeners registered by the remote side.
 */
public class LelinkServiceBinder extends LelinkService.Stub {
    /**
     * Tag for every listener exception that the relay objects catch and log.
     */
    private static final String TAG = "LelinkServiceBinder";
    /**
     * Application context taken in the constructor and passed to ServiceManager on each init call.
     * Keeping the application context, not the caller's, means the binder does not hold on to a
     * shorter-lived context such as an Activity.
     */
    private Context context;

    /**
     * The listener fields from here on start as null and are written only by their setters. Each
     * one is read by a single relay object, which does nothing while its field is null, so setting
     * a field to null silences that relay without unregistering it.
     */
    private DeviceListener deviceListener;

    private MediaDataListener dataListener;

    private PlayerListener playerListener;

    private PathListener pathListener;

    private ServiceEventHandler eventListener;

    private MessageListener mainListener;

    private TextListener inputListener;

    private NameListener stateListener;

    private ErrorListener errorListener;

    private SeekListener seekListener;

    private VolumeListener volumeListener;

    private TagListener tagListener;

    private StatusListener statusListener;

    private ReportListener reportListener;

    private ListListener listListener;

    private KeyEventListener keyListener;

    private MotionEventListener motionListener;

    /**
     * Registered with ListenerHub by setInputListener and also by startBrowse. Each text it
     * receives is passed on unchanged to inputListener.
     */
    private StringCallback textListener = new StringCallback() {
        @Override
        public void onText(String text) {
            if (inputListener != null) {
                try {
                    inputListener.onText(text);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Registered with ListenerHub by setStateListener and also by stopBrowse. Each name reported
     * there reaches stateListener.
     */
    private NameCallback nameListener = new NameCallback() {
        @Override
        public void onName(String name) {
            if (stateListener != null) {
                try {
                    stateListener.onName(name);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Handed to ServiceManager by setDeviceListener. The state code and the device list pass
     * through unchanged, and the list is the same reference that the caller of onListUpdated
     * supplied.
     */
    private DeviceListListener deviceListListener = new DeviceListListener() {
        @Override
        public void onListUpdated(int state, List<LelinkServiceInfo> devices) {
            if (deviceListener != null) {
                try {
                    deviceListener.onListUpdated(state, devices);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Installed by setPathListener. Connection results and status changes both go to pathListener,
     * with the service, state and extra values exactly as received.
     */
    private CastStatusCallback castStatusListener = new CastStatusCallback() {
        @Override
        public void onConnectResult(LelinkServiceInfo service, int extra) {
            if (pathListener != null) {
                try {
                    pathListener.onConnectResult(service, extra);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onStatusChanged(LelinkServiceInfo service, int state, int extra) {
            if (pathListener != null) {
                try {
                    pathListener.onStatusChanged(service, state, extra);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Every method of CastListener is relayed one to one to the method of PlayerListener with the
     * same name and arguments.
     */
    private CastListener castListener = new CastListener() {
        @Override
        public void onStart() {
            if (playerListener != null) {
                try {
                    playerListener.onStart();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onComplete() {
            if (playerListener != null) {
                try {
                    playerListener.onComplete();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onStop() {
            if (playerListener != null) {
                try {
                    playerListener.onStop();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onPause() {
            if (playerListener != null) {
                try {
                    playerListener.onPause();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onResume() {
            if (playerListener != null) {
                try {
                    playerListener.onResume();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onSeek(int second) {
            if (playerListener != null) {
                try {
                    playerListener.onSeek(second);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onSizeChanged(int width, int height) {
            if (playerListener != null) {
                try {
                    playerListener.onSizeChanged(width, height);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onError(int what, String message) {
            if (playerListener != null) {
                try {
                    playerListener.onError(what, message);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onResolutionChanged(int width, int height) {
            if (playerListener != null) {
                try {
                    playerListener.onResolutionChanged(width, height);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onVolumeChanged(float percent) {
            if (playerListener != null) {
                try {
                    playerListener.onVolumeChanged(percent);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onPositionChanged(long duration, long position) {
            if (playerListener != null) {
                try {
                    playerListener.onPositionChanged(duration, position);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Both frame relays hand on the same byte array reference along with time, size, flags and
     * offset.
     */
    private MediaDataCallback mediaDataListener = new MediaDataCallback() {
        @Override
        public void onVideoData(long sampleTime, int sampleSize, int flags, int offset, byte[] data) {
            if (dataListener != null) {
                try {
                    dataListener.onVideoData(sampleTime, sampleSize, flags, offset, data);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onAudioData(long sampleTime, int sampleSize, int flags, int offset, byte[] data) {
            if (dataListener != null) {
                try {
                    dataListener.onAudioData(sampleTime, sampleSize, flags, offset, data);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Installed by setEventListener. Each event type and its service info go to eventListener.
     */
    private ServiceListener serviceListener = new ServiceListener() {
        @Override
        public void onServiceEvent(int eventType, LelinkServiceInfo info) {
            if (eventListener != null) {
                try {
                    eventListener.onServiceEvent(eventType, info);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };


    /**
     * Installed by setErrorListener together with its MeetingRequest. The MeetingResult and error
     * message delivered here go to errorListener, and a null result is passed on without a check.
     */
    private DeviceCallback deviceCallback = new DeviceCallback() {
        @Override
        public void onDevice(MeetingResult result, String errorMsg) {
            if (errorListener != null) {
                try {
                    errorListener.onDevice(result, errorMsg);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Installed by setSeekListener together with its MeetingRequest. Its onConnect results go to
     * seekListener, a null result included.
     */
    private ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void onConnect(MeetingResult result, String errorMsg) {
            if (seekListener != null) {
                try {
                    seekListener.onConnect(result, errorMsg);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * The MeetingResult and error text are passed on untouched, with no check on either value.
     */
    private StateCallback stateCallback = new StateCallback() {
        @Override
        public void onStateChanged(MeetingResult result, String errorMsg) {
            if (volumeListener != null) {
                try {
                    volumeListener.onStateChanged(result, errorMsg);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Installed by setTagListener. Status codes and error text go to tagListener, not to
     * errorListener, which receives device results from deviceCallback instead.
     */
    private ErrorCallback errorCallback = new ErrorCallback() {
        @Override
        public void onErrorInfo(int status, String errorMsg) {
            if (tagListener != null) {
                try {
                    tagListener.onErrorInfo(status, errorMsg);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Installed by setKeyListener. The KeyEvent object is handed on as received.
     */
    private KeyEventCallback keyCallback = new KeyEventCallback() {
        @Override
        public void onKeyEvent(KeyEvent event) {
            if (keyListener != null) {
                try {
                    keyListener.onKeyEvent(event);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Given to ServiceManager only through startMediaSource in setMotionListener, never through a
     * separate setter. Each MotionEvent goes to motionListener.
     */
    private MotionEventCallback motionCallback = new MotionEventCallback() {
        @Override
        public void onMotionEvent(MotionEvent event) {
            if (motionListener != null) {
                try {
                    motionListener.onMotionEvent(event);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Installed by setMainListener. Both of its methods feed the one mainListener field.
     */
    private ServiceEventListener serviceEventListener = new ServiceEventListener() {
        @Override
        public void onMessage(String message, String data) {
            if (mainListener != null) {
                try {
                    mainListener.onMessage(message, data);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onStatusChanged(int what) {
            if (mainListener != null) {
                try {
                    mainListener.onStatusChanged(what);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Installed by setOptionListener. Both option methods report to the same statusListener.
     */
    private OptionSetting optionCallback = new OptionSetting() {
        @Override
        public void onOption(int result, String msg) {
            if (statusListener != null) {
                try {
                    statusListener.onOption(result, msg);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onOptionResult(int result, String msg) {
            // The OptionSetting behaviour of onOptionResult runs first, so it still runs when no
            // statusListener is set.
            super.onOptionResult(result, msg);
            // Only the listener call is guarded. The super call above sits outside the try, so
            // anything it throws leaves this method.
            if (statusListener != null) {
                try {
                    statusListener.onOptionResult(result, msg);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };
    /**
     * Installed by setReportListener. Detail, start and report events all go to reportListener,
     * and the six detail values keep their order.
     */
    private ReportCallback reportCallback = new ReportCallback() {
        @Override
        public void onDetail(boolean success, String msg, String positionX, String positionY, String materialId, String
                materialUrl) {
            if (reportListener != null) {
                try {
                    reportListener.onDetail(success, msg, positionX, positionY, materialId, materialUrl);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        public void onStart() {
            if (reportListener != null) {
                try {
                    reportListener.onStart();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
        @Override
        public void onReport(long code, String type, String msg) {
            if (reportListener != null) {
                try {
                    reportListener.onReport(code, type, msg);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Given to ServiceManager by setTagCallback together with a device list.
     */
    private NotifyListener notifyCallback = new NotifyListener() {
        @Override
        public void onNotify(int what, Object list) {
            if (listListener != null) {
                try {
                    // The Object payload is cast to a list of LelinkServiceInfo without a check. A
                    // payload that is not a List throws ClassCastException inside the try and is
                    // only logged. Because of erasure, a List holding other element types passes
                    // the cast and fails only where an element is read as LelinkServiceInfo.
                    listListener.onListUpdated(what, (List<LelinkServiceInfo>) list);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    /**
     * The context must not be null, since getApplicationContext is called on it straight away.
     */
    public LelinkServiceBinder(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void init(String app_id, String app_key, String app_secret, String app_version, String app_info) {
        // The context comes from the field, so remote callers never supply one.
        ServiceManager.getInstance().init(context, app_id, app_key, app_secret, app_info, app_version);
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        ServiceManager.getInstance().setLogEnabled(enabled);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        ServiceManager.getInstance().setDebugEnabled(enabled);
    }

    @Override
    public void setDeviceListener(DeviceListener listener) {
        // In every setter the field is written before the relay is registered. A callback that
        // ServiceManager fires as soon as it holds the relay therefore already reaches the new
        // listener.
        this.deviceListener = listener;
        // The same deviceListListener instance is registered on every call, so a second call only
        // changes the listener it forwards to.
        ServiceManager.getInstance().setDeviceListListener(deviceListListener);
    }

    @Override
    public void setDataListener(MediaDataListener listener) {
        this.dataListener = listener;
        ServiceManager.getInstance().setMediaDataListener(mediaDataListener);
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
        ServiceManager.getInstance().setCastListener(castListener);
    }

    @Override
    public void setPathListener(PathListener listener) {
        this.pathListener = listener;
        ServiceManager.getInstance().setCastStatusListener(castStatusListener);
    }

    @Override
    public void setEventListener(ServiceEventHandler listener) {
        this.eventListener = listener;
        ServiceManager.getInstance().setServiceListener(serviceListener);
    }

    @Override
    public void setSeekAndVolume(boolean seekEnabled, boolean volumeEnabled) {
        ServiceManager.getInstance().setSeekAndVolume(seekEnabled, volumeEnabled);
    }

    @Override
    public void setMode(int mode) {
        ServiceManager.getInstance().setMode(mode);
    }

    @Override
    public void start() {
        ServiceManager.getInstance().start();
    }

    @Override
    public void connect(LelinkServiceInfo lelinkServiceInfo) {
        ServiceManager.getInstance().connect(lelinkServiceInfo);
    }

    @Override
    public boolean disconnect(LelinkServiceInfo lelinkServiceInfo) {
        return ServiceManager.getInstance().disconnect(lelinkServiceInfo);
    }

    @Override
    public List<LelinkServiceInfo> getConnectedDevices() {
        return ServiceManager.getInstance().getConnectedDevices();
    }

    @Override
    public void startPlay(String url, int mediaType, boolean isLocal) {
        // Passes null as the device. That is the only difference from startPlayOnDevice, which
        // passes an explicit LelinkServiceInfo.
        ServiceManager.getInstance().startPlay(null, url, mediaType, isLocal);
    }

    @Override
    public void addMirrorRequest(MirrorRequest request) {
        ServiceManager.getInstance().addMirrorRequest(request);
    }

    @Override
    public void startPlayOnDevice(LelinkServiceInfo lelinkServiceInfo, String url, int mediaType, boolean isLocal) {
        ServiceManager.getInstance().startPlay(lelinkServiceInfo, url, mediaType, isLocal);
    }

    @Override
    public void removeMirrorRequest(MirrorRequest request) {
        ServiceManager.getInstance().removeMirrorRequest(request);
    }

    @Override
    public void pause() {
        ServiceManager.getInstance().pause();
    }

    @Override
    public void resume() {
        ServiceManager.getInstance().resume();
    }

    @Override
    public void stop() {
        ServiceManager.getInstance().stop();
    }

    @Override
    public void release() {
        ServiceManager.getInstance().release();
    }

    @Override
    public void setVolumeLevel(int level) {
        ServiceManager.getInstance().setVolumeLevel(level);
    }

    @Override
    public void reset() {
        ServiceManager.getInstance().reset();
    }

    @Override
    public void notify(int what, String[] data) {
        ServiceManager.getInstance().notify(what, (Object[]) data);
    }

    @Override
    public boolean checkNumericResult(int key, LelinkServiceInfo lelinkServiceInfo) {
        // only these keys are answered with a numeric status, where 0 means success
        if (key == 1048629 || key == 1048631 || key == 1048675) {
            // query runs only for the three listed keys. Any other key returns false without
            // calling ServiceManager.
            Object obj = ServiceManager.getInstance().query(key, lelinkServiceInfo);
            // All four checks must pass in order: a null result, empty text or text that
            // StringUtils.isNumeric rejects returns false before Integer.parseInt runs. For
            // example, a result whose toString is "0" gives true, "3" gives false, and null gives
            // false.
            if (obj != null && !TextUtils.isEmpty(obj.toString()) && StringUtils.isNumeric(obj.toString()) && Integer.parseInt(obj.toString()) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String queryText(int key) {
        // Calls query with an empty argument array, where checkNumericResult passes a device.
        Object obj = ServiceManager.getInstance().query(key, new Object[0]);
        // A null result maps to null. Any other object is returned through toString, so the caller
        // gets text whatever type ServiceManager produced.
        if (obj == null) {
            return null;
        } else {
            return obj.toString();
        }
    }

    /**
     * Both MessageListener methods, the (message, data) one and the int one, go to this single
     * listener.
     */
    @Override
    public void setMainListener(MessageListener messageListener) {
        this.mainListener = messageListener;
        ServiceManager.getInstance().setServiceEventListener(serviceEventListener);
    }

    @Override
    public void setInputListener(TextListener inputListener) {
        this.inputListener = inputListener;
        ListenerHub.registerTextCallback(textListener);
    }

    @Override
    public void setStateListener(NameListener stateListener) {
        this.stateListener = stateListener;
        ListenerHub.registerNameCallback(nameListener);
    }

    @Override
    public void startBrowse() {
        ListenerHub.registerTextCallback(textListener);
    }

    @Override
    public void stopBrowse() {
        ListenerHub.registerNameCallback(nameListener);
    }

    @Override
    public void setErrorListener(ErrorListener listener, MeetingRequest request) {
        this.errorListener = listener;
        // The MeetingRequest goes over in the same call as deviceCallback, and the binder keeps no
        // copy of it.
        ServiceManager.getInstance().setDeviceCallback(deviceCallback, request);
    }

    @Override
    public void setSeekListener(SeekListener listener, MeetingRequest request) {
        this.seekListener = listener;
        // Same pattern as setErrorListener: the listener field is set first, then connectCallback
        // is registered with its request.
        ServiceManager.getInstance().setConnectCallback(connectCallback, request);
    }

    /**
     * The AdMessage is handed over along with stateCallback. Results are relayed to
     * volumeListener.
     */
    @Override
    public void setVolumeListener(VolumeListener listener, AdMessage request) {
        this.volumeListener = listener;
        ServiceManager.getInstance().setStateCallback(stateCallback, request);
    }

    @Override
    public void setDeviceName(String deviceName) {
        ServiceManager.getInstance().setDeviceName(deviceName);
    }

    @Override
    public void setPassword(String password) {
        ServiceManager.getInstance().setPassword(password);
    }

    @Override
    public void setMirrorSound(boolean enabled) {
        ServiceManager.getInstance().setMirrorSound(enabled);
    }

    @Override
    public boolean isDeviceOnline(LelinkServiceInfo lelinkServiceInfo) {
        return ServiceManager.getInstance().isDeviceOnline(lelinkServiceInfo);
    }

    @Override
    public boolean isDeviceEnabled(LelinkServiceInfo lelinkServiceInfo) {
        return ServiceManager.getInstance().isDeviceEnabled(lelinkServiceInfo);
    }

    @Override
    public void setOptionListener(StatusListener listener) {
        this.statusListener = listener;
        ServiceManager.getInstance().setOptionCallback(optionCallback);
    }

    @Override
    public void setAudioFrame(byte[] data, AudioFrame frame) {
        // The byte array and its frame description go over in one call, and the binder keeps no
        // reference to either.
        ServiceManager.getInstance().setAudioFrame(data, frame);
    }

    @Override
    public void setDataPacket(byte[] data, DataPacket packet) {
        // As with setAudioFrame, the bytes and their packet description are forwarded together and
        // not stored here.
        ServiceManager.getInstance().setDataPacket(data, packet);
    }

    @Override
    public void setKeyListener(KeyEventListener listener) {
        this.keyListener = listener;
        ServiceManager.getInstance().setKeyCallback(keyCallback);
    }

    @Override
    public void setMotionListener(MediaSource mediaSource, float volume, MotionEventListener listener) {
        this.motionListener = listener;
        // Unlike the other setters, this one also starts a media source at the given volume. The
        // motion relay is registered only as part of that start.
        ServiceManager.getInstance().startMediaSource(mediaSource, volume, motionCallback);
    }

    @Override
    public void setMeetingList(boolean isCast, List<LelinkServiceInfo> lelinkServiceInfos) {
        ServiceManager.getInstance().setMeetingList(isCast, lelinkServiceInfos);
    }

    @Override
    public void setDeviceList(List<LelinkServiceInfo> lelinkServiceInfos) {
        ServiceManager.getInstance().setDeviceList(lelinkServiceInfos);
    }

    @Override
    public void setReportListener(ReportListener listener) {
        this.reportListener = listener;
        // reportCallback is registered again on each call, and only the target field changes.
        ServiceManager.getInstance().setReportCallback(reportCallback);
    }

    @Override
    public String queryString(int key) {
        return ServiceManager.getInstance().queryString(key);
    }

    @Override
    public void setTagListener(TagListener listener) {
        this.tagListener = listener;
        ServiceManager.getInstance().setErrorCallback(errorCallback);
    }

    /**
     * The list is passed to ServiceManager together with notifyCallback. Notifications come back
     * through notifyCallback to listListener.
     */
    @Override
    public void setTagCallback(ListListener listener, List<LelinkServiceInfo> list) {
        listListener = listener;
        ServiceManager.getInstance().setNotifyCallback(notifyCallback,list);
    }
}
