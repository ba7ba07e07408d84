/*
 * Contract for a capture source. It covers the lifecycle calls start, stop and release, and
 * settings for quality, volume, device name, surface, password and host name. It also has setters
 * that register one listener each for start, stop, status, frame, data, size-change and session
 * callbacks. tryExpand takes a support flag and returns a boolean.
 */
package com.hpplay.sdk.source.capture;

import com.hpplay.sdk.source.listener.OnDataListener;
import com.hpplay.sdk.source.listener.OnFrameListener;
import com.hpplay.sdk.source.listener.OnSessionListener;
import com.hpplay.sdk.source.listener.OnSizeChangedListener;
import com.hpplay.sdk.source.listener.OnStartListener;
import com.hpplay.sdk.source.listener.OnStatusListener;
import com.hpplay.sdk.source.listener.OnStopListener;

public interface Capture {

    void start();

    void release();

    void stop();

    void setVolume(int visible);

    boolean tryExpand(boolean support);

    void setFrameListener(OnFrameListener listener);

    void setQuality(int quality);

    void setStartListener(OnStartListener listener);

    void setStopListener(OnStopListener listener);

    void setStatusListener(OnStatusListener listener);

    void setDataListener(OnDataListener listener);

    void setSizeChangedListener(OnSizeChangedListener listener);

    void setSessionListener(OnSessionListener listener);

    void setDeviceName(String deviceName);

    void setSurface(String surface);

    void setPassword(String password);

    void setHostName(String hostName);

}
