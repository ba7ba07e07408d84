/*
 * Declares an abstract stream session that takes frames as ByteBuffers with flags and a timestamp,
 * or raw byte ranges, plus a URL, an enabled switch, a SessionListener and an InitListener. It
 * also defines integer error codes as static fields and inherits the StatusCodes constants.
 */
package com.hpplay.component.core.session;

import com.hpplay.component.core.InitListener;
import com.hpplay.component.core.StatusCodes;

import java.nio.ByteBuffer;

public abstract class StreamSession implements StatusCodes {
    /**
     * No value here repeats another or any of ReceiverConfig's error codes, so each code names one
     * field across both classes.
     */
    public static int ERROR_ENCODER_INIT = 211038;
    public static int ERROR_ENCODER_START = 211039;
    public static int ERROR_DECODER_INIT = 211015;
    public static int ERROR_SURFACE_CREATE = 211036;
    public static int ERROR_NETWORK_SEND = 211026;
    public static int ERROR_NETWORK_RECV = 211027;
    public static int ERROR_CAPTURE_START = 211011;
    public static int ERROR_CAPTURE_STOP = 211012;
    public static int ERROR_AUDIO_INIT = 211030;
    public static int ERROR_AUDIO_START = 211031;
    public static int ERROR_AUDIO_STOP = 211032;
    public static int ERROR_STREAM_OPEN = 211022;
    public static int ERROR_STREAM_CLOSE = 211023;
    public static int ERROR_FRAME_DROP = 211024;
    public static int ERROR_BUFFER_FULL = 211025;
    public static int ERROR_TIMEOUT = 211037;

    public abstract void start();

    public abstract void attachCallback(SessionListener listener);

    public abstract void attachInitListener(InitListener listener);

    public abstract void queueFrame(ByteBuffer byteBuffer, int flags, long timestamp);

    public abstract void queueData(byte[] data, int offset, int length);

    public abstract void setUrl(String url);

    public abstract void setEnabled(boolean enabled);
}
