/*
 * Measures download throughput: download code adds received byte counts, and a java.util.Timer
 * fires every interval. On each tick, the bytes added since the previous tick are posted to a
 * PercentListener on the main thread. Ticks begin only after start(); stop() cancels the timer and
 * zeros both counters. addBytes may be called from any thread, since counter access is guarded by
 * a lock separate from the one start and stop use.
 */
package com.easefun.polyvsdk.download;

import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.download.callback.PercentListener;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressTimer {
    private final Object lock = new Object();
    private int pendingBytes = 0;
    private int lastBytes = 0;
    private Timer timer = null;
    private ProgressTimer.SpeedTask task = null;
    private PercentListener listener = null;
    /**
     * Read only by start(), so a change takes effect at the next start; Timer.schedule rejects a
     * value of zero or less.
     */
    private int intervalMillis = 1000;
    private Handler handler = new Handler(Looper.getMainLooper());

    public void setListener(PercentListener listener) {
        this.listener = listener;
    }

    public void setInterval(int millis) {
        this.intervalMillis = millis;
    }

    public int getInterval() {
        return this.intervalMillis;
    }

    public synchronized void start() {
        this.stop();
        this.task = new ProgressTimer.SpeedTask();
        this.timer = new Timer();
        // A zero initial delay makes the first tick report at once; ticks are fixed-delay, so they
        // drift if the timer thread is held up.
        this.timer.schedule(this.task, 0L, this.intervalMillis);
    }

    public synchronized void stop() {
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        synchronized (this.lock) {
            this.pendingBytes = 0;
            this.lastBytes = 0;
        }
    }

    public void addBytes(int delta) {
        synchronized (this.lock) {
            this.pendingBytes += delta;
        }
    }

    // bytes added since the previous call, never negative
    private int takeBytesDelta() {
        synchronized (this.lock) {
            // For example, pendingBytes 5000 and lastBytes 3000 give 2000, and lastBytes becomes
            // 5000; a negative difference, such as after the int sum wraps, is reported as 0.
            int delta = this.pendingBytes - this.lastBytes;
            if (delta < 0) {
                delta = 0;
            }

            this.lastBytes = this.pendingBytes;
            return delta;
        }
    }

    private class SpeedTask extends TimerTask {
        @Override
        public void run() {
            if (ProgressTimer.this.listener != null) {
                ProgressTimer.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ProgressTimer.this.listener != null) {
                            ProgressTimer.this.listener.onPercent(ProgressTimer.this.takeBytesDelta());
                        }

                    }
                });
            }

        }
    }
}
