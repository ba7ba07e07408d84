/*
 * Holds the listener set that a concrete downloader fires as a download starts, pauses,
 * progresses, stops or fails, plus a running flag that these events update. Subclasses call the
 * protected report and notify methods from any thread. Fired callbacks other than the page, done
 * and state queue listeners are posted to the main looper through one Handler. Each posted
 * Runnable re-reads its field, so a listener cleared by release() before the Runnable runs is
 * skipped. Error reports also end with a statistics entry handed to PolyvLogFile.launcher.
 */
package com.easefun.polyvsdk.download;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.easefun.polyvsdk.DownloadInfo;
import com.easefun.polyvsdk.PolyvLegacyListener;
import com.easefun.polyvsdk.download.callback.AvailabilityCallback;
import com.easefun.polyvsdk.download.callback.BooleanCallback;
import com.easefun.polyvsdk.download.callback.CompleteListener;
import com.easefun.polyvsdk.download.callback.DownloadListener;
import com.easefun.polyvsdk.download.callback.ErrorProgressListener;
import com.easefun.polyvsdk.download.callback.FinishProgressListener;
import com.easefun.polyvsdk.download.callback.PreparedListener;
import com.easefun.polyvsdk.download.callback.ReadyListener;
import com.easefun.polyvsdk.download.callback.SuccessListener;
import com.easefun.polyvsdk.download.callback.VideoListener;
import com.easefun.polyvsdk.download.callback.internal.CheckCallback;
import com.easefun.polyvsdk.download.callback.internal.DoneListener;
import com.easefun.polyvsdk.download.callback.internal.PageListener;
import com.easefun.polyvsdk.download.callback.internal.StateListener;
import com.easefun.polyvsdk.download.ppt.ErrorCode;
import com.easefun.polyvsdk.download.ppt.PptZipStateListener;
import com.easefun.polyvsdk.log.PolyvLogFile;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.easefun.polyvsdk.vo.log.PolyvStatisticsDownload;

import java.util.List;

public abstract class AbstractDownloader implements DownloadListenerRegistry {
    /**
     * Shared by setLegacyListener and setLegacyProgressListener, so whichever is called last
     * replaces the other; a PolyvLegacyListener is stored here as a DownloadListener.
     */
    private DownloadListener progressListener = null;
    private ErrorProgressListener speedListener = null;
    private BooleanCallback connectionCheck = null;
    protected AvailabilityCallback prepareListener = null;
    private CompleteListener legacyStartListener = null;
    private ReadyListener resumeListener = null;
    private PreparedListener errorListener = null;
    private VideoListener videoListener = null;
    private FinishProgressListener retryListener = null;
    private SuccessListener taskListener = null;
    private CheckCallback connectionListener = null;
    private PageListener pauseListener = null;
    private DoneListener queueStateListener = null;
    private StateListener queueListener = null;
    private PptZipStateListener stateListener = null;
    /**
     * Written by start, startLegacy, pause, onStopped and reportErrorEvent and read through
     * isRunning; it is a plain field with no synchronization.
     */
    private boolean running = false;
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whichever thread
     * reported the event.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    @Deprecated
    public void setLegacyListener(PolyvLegacyListener listener) {
        this.progressListener = listener;
    }

    @Override
    @Deprecated
    public void setLegacyProgressListener(DownloadListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void setDownloadSpeedListener(ErrorProgressListener listener) {
        this.speedListener = listener;
    }

    @Override
    @Deprecated
    public void setConnectionCheck(BooleanCallback checker) {
        this.connectionCheck = checker;
    }

    @Override
    public void setPrepareListener(AvailabilityCallback provider) {
        this.prepareListener = provider;
    }

    @Override
    @Deprecated
    public void setLegacyStartListener(CompleteListener listener) {
        this.legacyStartListener = listener;
        // Logs at error level on each call, including when listener is null.
        Log.e("PolyvDownloader", "使用setPolyvDownloadStartListener监听回调的队列逻辑存在问题，不应该再使用这个监听回调。应该使用新的监听回调setPolyvDownloadStartListener2(IPolyvDownloaderStartListener2 l)，新的监听回调使用新的队列逻辑。");
    }

    @Override
    public void setErrorListener(ReadyListener listener) {
        this.resumeListener = listener;
    }

    @Override
    public void setCompleteListener(PreparedListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void setRetryListener(FinishProgressListener listener) {
        this.retryListener = listener;
    }

    @Override
    public void setTaskListener(SuccessListener listener) {
        this.taskListener = listener;
    }

    @Override
    public void setPptZipStateListener(PptZipStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void setCheckListener(CheckCallback listener) {
        this.connectionListener = listener;
    }

    @Override
    public void setPauseListener(PageListener listener) {
        this.pauseListener = listener;
    }

    @Override
    public void setQueueStateListener(DoneListener listener) {
        this.queueStateListener = listener;
    }

    @Override
    public void setQueueListener(StateListener listener) {
        this.queueListener = listener;
    }

    protected final void setRunning(boolean run) {
        this.running = run;
    }

    protected final boolean isRunning() {
        return this.running;
    }

    /**
     * Integer arithmetic truncates the fraction to a whole percent before scaling; for example
     * total 200, written 50, totalForSpeed 100 gives 50*100/100 = 50, then 50*200/100 = 100. A
     * totalForSpeed of 0 throws ArithmeticException. The speed listener is posted before the
     * legacy progress listener.
     */
    protected void reportProgress(final long total, final long written, final long totalForSpeed) {
        // scale the fraction written / totalForSpeed onto total
        final long percent = written * 100L / totalForSpeed * total / 100L;
        this.dispatchProgress(percent, total);
        if (this.progressListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-checked inside the Runnable because release() may clear the field between
                    // post and run.
                    if (AbstractDownloader.this.progressListener != null) {
                        AbstractDownloader.this.progressListener.onProgress(percent, total);
                    }
                }
            });
        }

    }

    private void dispatchProgress(final long percent, final long total) {
        if (this.speedListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.speedListener != null) {
                        AbstractDownloader.this.speedListener.onProgress(percent, total);
                    }
                }
            });
        }
    }

    /**
     * reason is forwarded unchanged as the speed listener's onPercent argument; the queue
     * listener's onStart runs synchronously here, before either posted callback reaches the main
     * thread.
     */
    protected void onStopped(int reason) {
        this.running = false;
        this.dispatchStopCode(reason);
        this.notifyQueueStart();
        if (this.progressListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.progressListener != null) {
                        AbstractDownloader.this.progressListener.onStart();
                    }
                }
            });
        }

    }

    private void dispatchStopCode(final int code) {
        if (this.speedListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.speedListener != null) {
                        AbstractDownloader.this.speedListener.onPercent(code);
                    }
                }
            });
        }
    }

    /**
     * These three overloads fill the missing lists with null and route to reportErrorEvent under
     * the event name "downloadError".
     */
    protected void reportError(DownloadInfo info, String url, String payload, int errorCode) {
        this.reportErrorWithList(info, url, payload, errorCode, null);
    }

    protected void reportErrorWithList(DownloadInfo info, String url, String payload, int errorCode, List<String> extraPayloads) {
        this.reportErrorWithLists(info, url, payload, errorCode, extraPayloads, null);
    }

    protected void reportErrorWithLists(DownloadInfo info, String url, String payload, int errorCode, List<String> extraPayloads, List<String> plugConfigs) {
        this.reportErrorEvent("downloadError", info, url, payload, errorCode, extraPayloads, plugConfigs);
    }

    /**
     * Callbacks are posted first and the statistics entry is logged last. info must be non-null,
     * since it is handed to listeners and info.getErrorType() is read at the end.
     */
    protected void reportErrorEvent(@NonNull String name, final DownloadInfo info, String url, String payload, int errorCode, List<String> extraPayloads, List<String> plugConfigs) {
        // Cleared before any callback is posted, so isRunning is already false by the time any
        // posted error callback runs.
        this.running = false;
        this.dispatchError(info);
        // Runs synchronously, so the queue listener sees onStop before the posted onError
        // callbacks reach the main thread.
        this.notifyQueueEnd();
        if (this.progressListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.progressListener != null) {
                        AbstractDownloader.this.progressListener.onError(info);
                    }
                }
            });
        }

        // name becomes the statistics event name and the code of info's error type is sent as
        // text; this runs on the calling thread, not through the handler.
        PolyvLogFile.launcher(new PolyvStatisticsDownload(url, payload, errorCode, name, String.valueOf(info.getErrorType().getCode())), extraPayloads, plugConfigs);
    }

    private void dispatchError(final DownloadInfo info) {
        if (this.speedListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.speedListener != null) {
                        AbstractDownloader.this.speedListener.onError(info);
                    }
                }
            });
        }
    }

    /**
     * Ready only when isConnectionReady and the optional BooleanCallback both agree; an unset
     * callback counts as ready.
     */
    @Deprecated
    protected final boolean isReadyLegacy() {
        boolean ready = this.isConnectionReady();
        boolean newCheckReady = this.connectionCheck == null || this.connectionCheck.isReady();
        return ready && newCheckReady;
    }

    /**
     * An unset availability callback counts as prepared; otherwise its isAvailable answer is
     * returned as is. The field is protected, so subclasses may also read it directly.
     */
    protected final boolean isPrepared() {
        return this.prepareListener == null || this.prepareListener.isAvailable();
    }

    /**
     * Same rule as isPrepared: no CheckCallback means confirmed.
     */
    protected final boolean isConnectionReady() {
        return this.connectionListener == null || this.connectionListener.isConfirmed();
    }

    /**
     * Same sequence as start(), except the listener notified afterwards is the legacy start
     * listener, through onComplete.
     */
    @Deprecated
    protected void startLegacy() {
        this.running = true;
        this.notifyPauseListener();
        if (this.legacyStartListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.legacyStartListener != null) {
                        AbstractDownloader.this.legacyStartListener.onComplete();
                    }
                }
            });
        }

    }

    /**
     * Sets running and calls the page listener synchronously, then posts onReady to the listener
     * registered through setErrorListener.
     */
    protected void start() {
        this.running = true;
        this.notifyPauseListener();
        if (this.resumeListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.resumeListener != null) {
                        AbstractDownloader.this.resumeListener.onReady();
                    }
                }
            });
        }

    }

    /**
     * Clears running and calls the done listener synchronously, then posts onPrepared to the
     * listener registered through setCompleteListener.
     */
    protected void pause() {
        this.running = false;
        this.notifyQueueStateListener();
        if (this.errorListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.errorListener != null) {
                        AbstractDownloader.this.errorListener.onPrepared();
                    }
                }
            });
        }

    }

    /**
     * video is captured by the Runnable and handed to the listener as is on the main thread.
     */
    protected void notifyVideoInfo(@NonNull final PolyvVideoVO video) {
        if (this.videoListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.videoListener != null) {
                        AbstractDownloader.this.videoListener.onVideoLoaded(video);
                    }
                }
            });
        }

    }

    /**
     * This and notifyRetry share one retry listener: the count goes through onPercent and the
     * retry signal through onFinish.
     */
    protected void notifyRetryCount(final int count) {
        if (this.retryListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.retryListener != null) {
                        AbstractDownloader.this.retryListener.onPercent(count);
                    }
                }
            });
        }

    }

    protected void notifyRetry() {
        if (this.retryListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.retryListener != null) {
                        AbstractDownloader.this.retryListener.onFinish();
                    }
                }
            });
        }

    }

    protected void notifyTaskUpdate() {
        if (this.taskListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.taskListener != null) {
                        AbstractDownloader.this.taskListener.onSuccess();
                    }
                }
            });
        }

    }

    /**
     * The three notifyState methods share one PptZipStateListener, calling onStart, onError with
     * an ErrorCode value, or onProgress with count and percent; they are final, so subclasses
     * cannot change this dispatch.
     */
    protected final void notifyStateReady() {
        if (this.stateListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.stateListener != null) {
                        AbstractDownloader.this.stateListener.onStart();
                    }
                }
            });
        }

    }

    protected final void notifyStateCode(@ErrorCode.ErrorCodeDef final int stateCode) {
        if (this.stateListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.stateListener != null) {
                        AbstractDownloader.this.stateListener.onError(stateCode);
                    }
                }
            });
        }

    }

    protected final void notifyStateProgress(final int count, final int percent) {
        if (this.stateListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractDownloader.this.stateListener != null) {
                        AbstractDownloader.this.stateListener.onProgress(count, percent);
                    }
                }
            });
        }

    }

    /**
     * Called directly on the current thread, not posted; the same holds for
     * notifyQueueStateListener, notifyQueueStart and notifyQueueEnd.
     */
    private void notifyPauseListener() {
        if (this.pauseListener != null) {
            this.pauseListener.onPageReady();
        }

    }

    private void notifyQueueStateListener() {
        if (this.queueStateListener != null) {
            this.queueStateListener.onDone();
        }

    }

    /**
     * Protected and non-final, so a subclass may override how queue start and end are signalled;
     * onStopped and reportErrorEvent go through any such override.
     */
    protected void notifyQueueStart() {
        if (this.queueListener != null) {
            this.queueListener.onStart();
        }

    }

    protected void notifyQueueEnd() {
        if (this.queueListener != null) {
            this.queueListener.onStop();
        }

    }

    /**
     * Clears only the progress, speed, queue and PPT state listeners; the others stay registered.
     * Posted Runnables that have not yet run skip the cleared ones because they re-read the field.
     */
    protected void release() {
        this.progressListener = null;
        this.speedListener = null;
        this.queueListener = null;
        this.stateListener = null;
    }
}
