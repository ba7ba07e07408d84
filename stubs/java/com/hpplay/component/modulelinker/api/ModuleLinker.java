// Stand-in for the casting SDK's module loader and the screen capture module it loads (CaptureModule): a module is listed here under its key; loading makes one instance per key.
package com.hpplay.component.modulelinker.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hpplay.component.core.InitListener;
import com.hpplay.component.core.config.FrameSink;
import com.hpplay.component.core.config.ReceiverConfig;
import com.hpplay.component.protocol.video.VideoEncodeConfig;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class ModuleLinker {
    private static final Map<String, Class<?>> MODULES = new HashMap<>();

    static {
        MODULES.put("611AA009C976C187CCF7D33B09C321D4", CaptureModule.class);
    }

    private static ModuleLinker instance;
    private final Map<String, Object> loaded = new HashMap<>();

    public static synchronized ModuleLinker getInstance() {
        if (instance == null) {
            instance = new ModuleLinker();
        }
        return instance;
    }

    /**
     * The module's instance, null for an unknown key.
     */
    public synchronized Object loadModule(String key) throws Exception {
        Object module = loaded.get(key);
        if (module == null && MODULES.containsKey(key)) {
            module = MODULES.get(key).getDeclaredConstructor().newInstance();
            loaded.put(key, module);
        }
        return module;
    }

    public synchronized Object unloadModule(String key) {
        return loaded.remove(key);
    }

    /**
     * The screen capture module: keeps each setting under its name; while started it hands every
     * frame and audio buffer it is given, unencoded, to its sink.
     */
    public static class CaptureModule extends ReceiverConfig {
        private final Map<String, Object> settings = new HashMap<>();
        private FrameSink sink;
        private boolean running;

        private void set(String key, Object value) {
            settings.put(key, value);
        }

        public Object get(String key) {
            return settings.get(key);
        }

        @Override public void setQuality(int quality) { set("quality", quality); }
        @Override public void setSubmix(boolean b) { set("submix", b); }
        @Override public void setProperty(String key, int value) { set(key, value); }
        @Override public void setTimeout(int timeout) { set("timeout", timeout); }
        @Override public boolean hasKey(String key) { return settings.containsKey(key); }
        @Override public void setOrientation(int orientation) { set("orientation", orientation); }
        @Override public void setPriority(int priority) { set("priority", priority); }
        @Override public void setKeyFrameInterval(int interval) { set("keyFrameInterval", interval); }
        @Override public void setAutoBitrate(boolean enabled) { set(KEY_AUTO_BITRATE, enabled); }
        @Override public void setFrameRate(int fps) { set("frameRate", fps); }
        @Override public void setAccessToken(String token) { set("accessToken", token); }
        @Override public void setBitrate(int bitrate) { set("bitrate", bitrate); }
        @Override public void setMode(int mode) { set("mode", mode); }
        @Override public void setMirrorAudio(boolean enabled) { set(KEY_MIRROR_AUDIO, enabled); }
        @Override public void setEncodeType(String type) { set(KEY_ENCODE_TYPE, type); }
        @Override public void setName(String name) { set("name", name); }
        @Override public void setMute(boolean mute) { set("mute", mute); }
        @Override public void setVolume(int volume) { set("volume", volume); }
        @Override public void setDeviceName(String name) { set("deviceName", name); }
        @Override public void setFrameSink(FrameSink sink) { this.sink = sink; }
        /**
         * Only the context is kept; the listener is never called back, so no set-up result reaches
         * it in this stub.
         */
        @Override public void init(Context context, InitListener listener) { set("context", context); }
        /**
         * Always false: this stub acts on no intent.
         */
        @Override public boolean handleIntent(Intent intent) { return false; }
        @Override public String getSessionName() { return (String) settings.get("name"); }
        @Override public String getDeviceId() { return (String) settings.get("deviceName"); }
        /**
         * Connected simply means started here; this stub makes no link to a receiver.
         */
        @Override public boolean isConnected() { return running; }
        @Override public boolean isRunning() { return running; }

        @Override
        public void configureAudio(int volume, int sampleRate, boolean enableInput) {
            set("audio", volume + "/" + sampleRate + "/" + enableInput);
        }

        @Override
        public void attachView(Activity activity, View view) {
            set("view", view);
        }

        @Override
        public void setResolution(int width, int height) {
            set("width", width);
            set("height", height);
        }

        @Override
        public int getWidth() {
            return settings.containsKey("width") ? (Integer) settings.get("width") : 0;
        }

        @Override
        public int getHeight() {
            return settings.containsKey("height") ? (Integer) settings.get("height") : 0;
        }

        @Override
        public void start() {
            running = true;
            if (sink != null) {
                sink.onStatus(VideoEncodeConfig.STATE_RUNNING);
            }
        }

        @Override
        public void stop() {
            if (running && sink != null) {
                sink.onStatus(VideoEncodeConfig.STATE_STOPPED);
            }
            running = false;
        }

        @Override
        public void release() {
            stop();
            settings.clear();
        }

        /**
         * No encoding happens here: the bytes go to the sink as given, width, height, format and
         * stride are ignored, and the time stamp is the wall clock at the call.
         */
        @Override
        public void encodeFrame(int width, int height, int format, byte[] data, int stride, int type) {
            if (running && sink != null) {
                sink.onFrame(ByteBuffer.wrap(data), data.length, FrameSink.TYPE_VIDEO, type, System.currentTimeMillis());
            }
        }

        @Override
        public void feedData(byte[] data, int size, int pts) {
            if (running && sink != null) {
                sink.onData(data, size, FrameSink.TYPE_AUDIO, pts);
            }
        }
    }
}
