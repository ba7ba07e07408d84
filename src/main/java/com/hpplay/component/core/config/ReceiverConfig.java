/*
 * Declares an abstract control surface for a streaming component: lifecycle through init, start,
 * stop and release, video settings such as resolution, bitrate, frame rate, key frame interval and
 * encoder type, audio settings, a FrameSink for output, and identity strings. It also holds MIME
 * strings, mode values, error codes and property keys as static fields, and inherits the
 * StatusCodes constants. No method has a body here, so any required call order is set by each
 * subclass.
 */
package com.hpplay.component.core.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hpplay.component.core.InitListener;
import com.hpplay.component.core.StatusCodes;

public abstract class ReceiverConfig implements StatusCodes {


    public abstract void setQuality(int quality);

    public abstract void setSubmix(boolean submix);

    public abstract void setProperty(String key, int value);

    public abstract void setTimeout(int timeout);

    public abstract boolean hasKey(String key);

    /**
     * The timestamp is an int here, while FrameSink.onFrame hands out a long pts, so callers
     * feeding long values must narrow them.
     */
    public abstract void feedData(byte[] data, int size, int pts);

    public abstract int getHeight();

    public abstract void setOrientation(int orientation);

    public abstract int getWidth();

    public abstract void setPriority(int priority);

    public abstract void setKeyFrameInterval(int interval);

    public abstract boolean isConnected();

    public abstract void configureAudio(int volume, int sampleRate, boolean enableInput);

    public abstract void attachView(Activity activity, View view);

    public abstract void setAutoBitrate(boolean enabled);

    public abstract boolean handleIntent(Intent intent);

    public abstract String getSessionName();

    public abstract void setFrameSink(FrameSink sink);

    public abstract void setFrameRate(int fps);

    public abstract void setAccessToken(String token);

    public abstract void encodeFrame(int width, int height, int format, byte[] data, int stride, int type);

    public abstract void start();

    public abstract boolean isRunning();

    public abstract String getDeviceId();


    public abstract void setResolution(int width, int height);

    public abstract void stop();

    public abstract void release();

    public abstract void setBitrate(int bitrate);

    public abstract void setMode(int mode);

    public abstract void setMirrorAudio(boolean enabled);

    public abstract void setEncodeType(String type);

    public abstract void init(Context context, InitListener listener);

    public abstract void setName(String name);

    public abstract void setMute(boolean mute);

    public abstract void setVolume(int volume);

    public abstract void setDeviceName(String name);

    /**
     * Most static fields in this class lack final, so any code can reassign them while running;
     * only the KEY_ strings from KEY_RECONNECT_COUNT to KEY_MIRROR_AUDIO are fixed.
     */
    public static String AVC_MIME = "video/avc";
    public static String HEVC_MIME = "video/hevc";
    public static String VP8_MIME = "video/x-vnd.on2.vp8";
    public static String VP9_MIME = "video/x-vnd.on2.vp9";
    public static String RGB_FORMAT = "RGB";
    /**
     * Equals Integer.MIN_VALUE + 1, so it compares unequal to Integer.MIN_VALUE.
     */
    public static int INVALID_VALUE = -2147483647;
    public static String NOTIFICATION_TAG = "notification";
    public static String NOTIFICATION_CHANNEL = "notification_channel";
    public static String NOTIFICATION_PID = "notification_pid";
    public static String SUBMIX_AUTH = "is_submix_auth";
    public static String EXTERNAL_VIDEO = "is_external_video";
    public static int MODE_NONE = 0;
    /**
     * Computed once at class initialisation: MODE_MIRROR is 0 + 1 = 1 and MODE_AUDIO is 2;
     * reassigning MODE_NONE later leaves both unchanged.
     */
    public static int MODE_MIRROR = MODE_NONE + 1;
    public static int MODE_AUDIO = MODE_MIRROR + 1;
    public static int ERROR_SCREEN_CAPTURE = 211020;
    public static int ERROR_ENCODE = 211010;
    public static int ERROR_DECODE = 211013;
    public static int NO_ERROR = 0;
    public static int DEFAULT_LEVEL = 1;
    public static final String KEY_RECONNECT_COUNT = "reconnect_count";
    public static final String KEY_PHONE_WIDTH = "phone_width";
    public static final String KEY_PHONE_HEIGHT = "phone_height";
    public static final String KEY_AUTO_BITRATE = "auto_bitrate";
    public static final String KEY_MIRROR_AUDIO = "mirror_audio";
    /**
     * Not final like the other keys, so it is no compile-time constant and cannot serve as a
     * switch case label.
     */
    public static String KEY_ENCODE_TYPE = "encode_type";
}
