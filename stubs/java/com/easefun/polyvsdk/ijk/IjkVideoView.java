// Stand-in for the SDK's player view (a video surface): it plays nothing, so it holds no video, stands at 0 of 0 ms and plays at normal speed.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.view.View;

import com.easefun.polyvsdk.Video;

public class IjkVideoView extends View {

    public IjkVideoView(Context context) {
        super(context);
    }

    public Video getVideo() {
        return null;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public Video.HlsSpeedType getHlsSpeedType() {
        return Video.HlsSpeedType.SPEED_1X;
    }
}
