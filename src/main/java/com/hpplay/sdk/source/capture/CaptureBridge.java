/*
 * Wraps a dynamically loaded ReceiverConfig module behind the ReceiverConfig type itself, so
 * callers can use the bridge as they would use the module. The constructor loads the module
 * through ModuleLinker and wires an internal FrameSink into it. That sink forwards every frame,
 * data, status, event, error and message callback to whichever FrameSink was last given to
 * setCallback. Each overridden method forwards to the module when one is loaded, and otherwise
 * does nothing or returns false, 0 or null. startScreenCapture applies a batch of settings derived
 * from CastParams. destroy detaches the sink, drops the module and unloads it, after which the
 * bridge stays inert.
 */
package com.hpplay.sdk.source.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hpplay.component.core.InitListener;
import com.hpplay.component.core.config.FrameSink;
import com.hpplay.component.core.config.ReceiverConfig;
import com.hpplay.component.modulelinker.api.ModuleLinker;
import com.hpplay.sdk.source.browse.ListenerRegistry;
import com.hpplay.sdk.source.log.Logger;
import com.hpplay.sdk.source.model.CastParams;
import com.hpplay.sdk.source.utils.ScreenUtil;

import java.nio.ByteBuffer;

public class CaptureBridge extends ReceiverConfig {
    private static final String TAG = "CaptureBridge";
    /**
     * Set from ModuleLinker.getInstance() in the constructor and kept so destroy can unload the
     * same module key.
     */
    private ModuleLinker mLinker;
    /**
     * The loaded module that does the real work. It is null if loading threw or after destroy, and
     * then every overridden method becomes a no-op.
     */
    private ReceiverConfig mConfig;
    /**
     * Outside sink set through setCallback. While it is null, module callbacks are dropped.
     */
    private FrameSink mCallback;

    private int mRotation;
    private CastParams mParams;

    public CaptureBridge(Context context, CastParams params) {
        // Any exception from getting the linker, loading or casting the module is logged and
        // swallowed, so construction does not throw. A failure before assignment leaves mConfig
        // null and the bridge inert.
        try {
            if (mConfig != null) {
                return;
            }
            mLinker = ModuleLinker.getInstance();
            mConfig = (ReceiverConfig) mLinker.loadModule("611AA009C976C187CCF7D33B09C321D4");
            // mInnerCallback is a field initializer, so it is already set when the constructor
            // body runs. Registering it, not mCallback, lets setCallback change the target later
            // without touching the module.
            mConfig.setFrameSink(mInnerCallback);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * May be called before or after loading, any number of times. The inner sink reads this field
     * on every callback, so the newest value wins, and null silences forwarding.
     */
    public void setCallback(FrameSink callback) {
        this.mCallback = callback;
    }

    /**
     * Relays each module callback unchanged to mCallback. It checks for null on every call, so
     * callbacks that arrive before setCallback, or after it is cleared, are ignored.
     */
    private FrameSink mInnerCallback = new FrameSink() {
        @Override
        public void onFrame(ByteBuffer frame, int len, int frameType, int flags, long pts) {
            if (mCallback != null) {
                mCallback.onFrame(frame, len, frameType, flags, pts);
            }
        }

        @Override
        public void onData(byte[] data, int size, int type, int extra) {
            if (mCallback != null) {
                mCallback.onData(data, size, type, extra);
            }
        }

        @Override
        public void onStatus(int status) {
            if (mCallback != null) {
                mCallback.onStatus(status);
            }
        }

        @Override
        public void onEvent(int event) {
            if (mCallback != null) {
                mCallback.onEvent(event);
            }
        }

        @Override
        public void onError(int code) {
            if (mCallback != null) {
                mCallback.onError(code);
            }
        }

        @Override
        public void onMessage(int what, String msg) {
            if (mCallback != null) {
                mCallback.onMessage(what, msg);
            }
        }
    };

    @Override
    public boolean isConnected() {
        if (mConfig == null) {
            return false;
        }
        return mConfig.isConnected();
    }

    @Override
    public void init(Context context, InitListener callback) {
        if (mConfig == null) {
            return;
        }
        mConfig.init(context, callback);
    }

    /**
     * Needs a loaded module and a non-null params, because both mConfig and params are
     * dereferenced directly here. Settings are applied in one pass: view, resolution, token, audio
     * mode, orientation, frame rate, bitrate, name and device name. The quality argument is used
     * as the frame rate. start is not called here, so the caller must still call it.
     */
    public void startScreenCapture(final CastParams params, int width, int height, int quality, int degree, String sdkVersion) {
        mRotation = degree;
        mParams = params;
        // When expand is set, the module gets the activity and view from params; otherwise both
        // are passed as null.
        if (params.expand) {
            mConfig.attachView(params.activity, params.view);
        } else {
            mConfig.attachView(null, null);
        }
        mConfig.setResolution(width, height);
        mConfig.setAccessToken(ScreenUtil.getAccessToken(params.tokenKey, params.tokenValue));

        // Audio mode is MODE_MIRROR whenever isAudioSupported is true, regardless of audioEnabled.
        // Otherwise it is MODE_AUDIO when params.audioEnabled is set, else MODE_NONE. Example:
        // with the debug flag off and audioEnabled true, the result is MODE_AUDIO.
        int audio = ReceiverConfig.MODE_NONE;
        if (isAudioSupported()) {
            audio = ReceiverConfig.MODE_MIRROR;
        } else {
            if (params.audioEnabled) {
                audio = ReceiverConfig.MODE_AUDIO;
            }
        }
        mConfig.setMode(audio);
        mConfig.setOrientation(degree);
        mConfig.setFrameRate(quality);
        // Bitrate by qualityMode: 4 gives 7340032 (7 × 1048576), 6 gives 1048576, and any other
        // value, including 0, gives 4194304 (4 × 1048576).
        if (params.qualityMode == 4) {
            mConfig.setBitrate(7340032);
        } else if (params.qualityMode == 6) {
            mConfig.setBitrate(1048576);
        } else {
            mConfig.setBitrate(4194304);
        }
        Logger.info(TAG, "startScreenCapture expand:" + params.expand + " audio:" + audio + " ");
        // The sdkVersion argument is sent as the module's name.
        mConfig.setName(sdkVersion);
        mConfig.setDeviceName(params.deviceName);
    }

    /**
     * Returns whatever ListenerRegistry.isDebugEnabled reports, so mirror audio in
     * startScreenCapture follows that flag.
     */
    private boolean isAudioSupported() {
        return ListenerRegistry.isDebugEnabled();
    }

    @Override
    public void setBitrate(int bitrate) {
        if (mConfig == null) {
            return;
        }
        mConfig.setBitrate(bitrate);
    }

    @Override
    public void configureAudio(int samplerate, int channel, boolean rightshift) {
        if (mConfig == null) {
            return;
        }
        mConfig.configureAudio(samplerate, channel, rightshift);
    }

    @Override
    public void setMute(boolean mute) {
        if (mConfig == null) {
            return;
        }
        mConfig.setMute(mute);
    }

    @Override
    public void setVolume(int volume) {
        if (mConfig == null) {
            return;
        }
        mConfig.setVolume(volume);
    }

    @Override
    public void setMode(int mode) {
        if (mConfig == null) {
            return;
        }
        mConfig.setMode(mode);
    }

    @Override
    public void setMirrorAudio(boolean enabled) {
        if (mConfig == null) {
            return;
        }
        mConfig.setMirrorAudio(enabled);
    }

    @Override
    public void setEncodeType(String type) {
        if (mConfig == null) {
            return;
        }
        mConfig.setEncodeType(type);
    }

    @Override
    public void setResolution(int w, int h) {
        if (mConfig == null) {
            return;
        }
        mConfig.setResolution(w, h);
    }

    @Override
    public void setFrameRate(int framerate) {
        if (mConfig == null) {
            return;
        }
        mConfig.setFrameRate(framerate);
    }

    @Override
    public void setProperty(String key, int val) {
        if (mConfig == null) {
            return;
        }
        mConfig.setProperty(key, val);
    }

    @Override
    public void attachView(Activity activity, View view) {
        if (mConfig == null) {
            return;
        }
        mConfig.attachView(activity, view);
    }

    @Override
    public void setOrientation(int orient) {
        if (mConfig == null) {
            return;
        }
        mConfig.setOrientation(orient);
    }

    @Override
    public void setQuality(int quality) {
        if (mConfig == null) {
            return;
        }
        mConfig.setQuality(quality);
    }

    @Override
    public void setTimeout(int second) {
        if (mConfig == null) {
            return;
        }
        mConfig.setTimeout(second);
    }

    @Override
    public void setAutoBitrate(boolean enable) {
        if (mConfig == null) {
            return;
        }
        Logger.info(TAG, "switchExpansionScreen " + enable);
        mConfig.setAutoBitrate(enable);
    }

    @Override
    public void setAccessToken(String token) {
        if (mConfig == null) {
            return;
        }
        mConfig.setAccessToken(token);
    }

    @Override
    public void encodeFrame(int w, int h, int format, byte[] data, int size, int enc) {
        if (mConfig == null) {
            return;
        }
        mConfig.encodeFrame(w, h, format, data, size, enc);
    }

    @Override
    public void feedData(byte[] data, int len, int type) {
        if (mConfig == null) {
            return;
        }
        mConfig.feedData(data, len, type);
    }

    @Override
    public void setFrameSink(FrameSink sink) {
        if (mConfig == null) {
            return;
        }
        mConfig.setFrameSink(sink);
    }

    @Override
    public void setDeviceName(String name) {
        if (mConfig == null) {
            return;
        }
        mConfig.setDeviceName(name);
    }

    /**
     * Starts the module with whatever settings were applied beforehand, for example through
     * startScreenCapture.
     */
    @Override
    public void start() {
        if (mConfig == null) {
            return;
        }

        mConfig.start();
    }

    @Override
    public boolean hasKey(String key) {
        if (mConfig == null) {
            return false;
        }
        return mConfig.hasKey(key);
    }

    @Override
    public void setName(String name) {
        if (mConfig == null) {
            return;
        }
        mConfig.setName(name);
    }

    @Override
    public void setKeyFrameInterval(int interval) {
        if (mConfig == null) {
            return;
        }
        mConfig.setKeyFrameInterval(interval);
    }

    @Override
    public void setPriority(int priority) {
        if (mConfig == null) {
            return;
        }
        mConfig.setPriority(priority);
    }

    @Override
    public void stop() {
        if (mConfig == null) {
            return;
        }
        mConfig.stop();
    }

    @Override
    public void setSubmix(boolean submix) {
        if (mConfig == null) {
            return;
        }
        mConfig.setSubmix(submix);
    }

    /**
     * Returns 0 when no module is loaded, so callers cannot tell that case apart from a real zero
     * width; getHeight behaves the same way.
     */
    @Override
    public int getWidth() {
        if (mConfig == null) {
            return 0;
        }
        return mConfig.getWidth();
    }

    @Override
    public int getHeight() {
        if (mConfig == null) {
            return 0;
        }
        return mConfig.getHeight();
    }

    /**
     * Only forwards to the module. Unlike destroy, it keeps mConfig, mLinker and the sink
     * registration in place.
     */
    @Override
    public void release() {
        if (mConfig == null) {
            return;
        }
        mConfig.release();
    }

    @Override
    public boolean handleIntent(Intent intent) {
        if (mConfig == null) {
            return false;
        }
        return mConfig.handleIntent(intent);
    }

    @Override
    public boolean isRunning() {
        if (mConfig == null) {
            return false;
        }
        return mConfig.isRunning();
    }

    /**
     * Order matters. The sink is detached before mConfig is dropped, so the module stops calling
     * into this bridge, and the module is unloaded last using the same key it was loaded with.
     * Afterwards every overridden method is a no-op; only a new CaptureBridge loads the module
     * again. A second call does nothing, because each step checks for null first.
     */
    public void destroy() {
        if (mConfig != null) {
            mConfig.setFrameSink(null);
            mConfig = null;
        }

        if (mInnerCallback != null) {
            mInnerCallback = null;
        }
        if (mLinker != null) {
            mLinker.unloadModule("611AA009C976C187CCF7D33B09C321D4");
            mLinker = null;
        }
    }

    /**
     * Returns null when no module is loaded; getSessionName behaves the same way.
     */
    @Override
    public String getDeviceId() {
        if (mConfig == null) {
            return null;
        }
        return mConfig.getDeviceId();
    }

    @Override
    public String getSessionName() {
        if (mConfig == null) {
            return null;
        }
        return mConfig.getSessionName();
    }
}
