/*
 * Declares the setters through which a caller attaches each download listener. AbstractDownloader
 * keeps each value in a single field, so a setter replaces the previous listener and null detaches
 * it. Deprecated entries belong to the legacy start and queue flow. Because setPauseListener is
 * overloaded, a bare null argument needs a cast to choose one.
 */
package com.easefun.polyvsdk.download;

import com.easefun.polyvsdk.PolyvLegacyListener;
import com.easefun.polyvsdk.download.callback.AvailabilityCallback;
import com.easefun.polyvsdk.download.callback.BooleanCallback;
import com.easefun.polyvsdk.download.callback.CompleteListener;
import com.easefun.polyvsdk.download.callback.DownloadListener;
import com.easefun.polyvsdk.download.callback.ErrorProgressListener;
import com.easefun.polyvsdk.download.callback.FinishProgressListener;
import com.easefun.polyvsdk.download.callback.PercentListener;
import com.easefun.polyvsdk.download.callback.PreparedListener;
import com.easefun.polyvsdk.download.callback.ReadyListener;
import com.easefun.polyvsdk.download.callback.SuccessListener;
import com.easefun.polyvsdk.download.callback.VideoListener;
import com.easefun.polyvsdk.download.callback.internal.CheckCallback;
import com.easefun.polyvsdk.download.callback.internal.DoneListener;
import com.easefun.polyvsdk.download.callback.internal.PageListener;
import com.easefun.polyvsdk.download.callback.internal.StateListener;
import com.easefun.polyvsdk.download.ppt.PptZipStateListener;

public interface DownloadListenerRegistry {
    @Deprecated
    void setLegacyListener(PolyvLegacyListener polyvLegacyListener);

    /**
     * The CheckCallback set here decides isConnectionReady; until one is set, the connection
     * counts as confirmed.
     */
    void setCheckListener(CheckCallback checkCallback);

    @Deprecated
    void setQueueListener(StateListener stateListener);

    @Deprecated
    void setPauseListener(PageListener pageListener);

    @Deprecated
    void setQueueStateListener(DoneListener doneListener);

    @Deprecated
    void setConnectionCheck(BooleanCallback booleanCallback);

    /**
     * The AvailabilityCallback set here decides isPrepared; while it is unset, the download counts
     * as available.
     */
    void setPrepareListener(AvailabilityCallback availabilityCallback);

    @Deprecated
    void setLegacyProgressListener(DownloadListener downloadListener);

    void setDownloadSpeedListener(ErrorProgressListener errorProgressListener);

    /**
     * AbstractDownloader does not override this overload, so a concrete subclass has to;
     * PercentListener is also the type ProgressTimer reports byte deltas to.
     */
    void setPauseListener(PercentListener percentListener);

    @Deprecated
    void setLegacyStartListener(CompleteListener completeListener);

    /**
     * In AbstractDownloader this listener receives onReady from start().
     */
    void setErrorListener(ReadyListener readyListener);

    /**
     * In AbstractDownloader this listener receives onPrepared from pause().
     */
    void setCompleteListener(PreparedListener preparedListener);

    void setRetryListener(FinishProgressListener finishProgressListener);

    void setVideoListener(VideoListener videoListener);

    void setTaskListener(SuccessListener successListener);

    void setPptZipStateListener(PptZipStateListener pptZipStateListener);
}
