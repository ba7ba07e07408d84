// Stand-in for the SDK's player view (a video surface): it plays nothing, it holds the video, position, duration and speed the SDK reads.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.view.View;

import com.easefun.polyvsdk.Video;

public class IjkVideoView extends View {
    private Video video;
    private int duration;
    private int position;
    private final Video.HlsSpeedType hlsSpeedType = Video.HlsSpeedType.SPEED_1X;

    public IjkVideoView(Context context) {
        super(context);
    }

    public void setVideo(Video video, int durationMs) {
        this.video = video;
        this.duration = durationMs;
        this.position = 0;
    }

    public void seekTo(int msec) {
        position = Math.max(0, Math.min(msec, duration));
    }

    public Video getVideo() {
        return video;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public Video.HlsSpeedType getHlsSpeedType() {
        return hlsSpeedType;
    }
}
