/*
 * Gives Capture implementations shared state and default behaviour. It keeps the context and cast
 * parameters passed to the constructor, stores one listener of each kind for subclasses to call,
 * and tracks a pause flag. start, stop and setVolume do nothing, and tryExpand answers false
 * unless a subclass overrides them. release, setQuality, setDeviceName, setSurface, setPassword
 * and setHostName have no body here, so each concrete subclass must supply all six.
 */
package com.hpplay.sdk.source.capture;

import android.content.Context;

import com.hpplay.sdk.source.model.CastParams;
import com.hpplay.sdk.source.listener.OnDataListener;
import com.hpplay.sdk.source.listener.OnFrameListener;
import com.hpplay.sdk.source.listener.OnSessionListener;
import com.hpplay.sdk.source.listener.OnSizeChangedListener;
import com.hpplay.sdk.source.listener.OnStartListener;
import com.hpplay.sdk.source.listener.OnStatusListener;
import com.hpplay.sdk.source.listener.OnStopListener;

public abstract class AbstractCapture implements Capture {
    protected Context context;
    protected CastParams params;

    /**
     * Starts true, and pause and resume only flip it. Nothing in this class reads it, so any
     * effect on capture depends on subclasses checking it.
     */
    protected boolean enabled = true;

    /**
     * Each listener slot holds at most one listener. A later set call replaces the earlier one,
     * and passing null clears the slot.
     */
    protected OnStartListener startListener;
    protected OnStopListener stopListener;
    protected OnStatusListener statusListener;
    protected OnFrameListener frameListener;
    protected OnSizeChangedListener sizeChangedListener;
    protected OnSessionListener sessionListener;
    protected OnDataListener dataListener;

    public AbstractCapture(Context context, CastParams params) {
        this.context = context;
        this.params = params;
    }

    public void pause() {
        enabled = false;
    }

    public void resume() {
        enabled = true;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setVolume(int visible) {

    }

    @Override
    public boolean tryExpand(boolean support) {
        return false;
    }

    @Override
    public void setStartListener(OnStartListener listener) {
        startListener = listener;
    }

    @Override
    public void setStopListener(OnStopListener listener) {
        stopListener = listener;
    }

    @Override
    public void setStatusListener(OnStatusListener listener) {
        statusListener = listener;
    }

    @Override
    public void setFrameListener(OnFrameListener listener) {
        frameListener = listener;
    }

    @Override
    public void setSizeChangedListener(OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    @Override
    public void setSessionListener(OnSessionListener listener) {
        sessionListener = listener;
    }

    @Override
    public void setDataListener(OnDataListener listener) {
        dataListener = listener;
    }

    @Override
    public abstract void release();
}
