package com.hpplay.sdk.source.callback;

import com.hpplay.sdk.source.model.UserListResult.MediaTrack;

import java.util.List;

/**
 * 媒体音轨和字幕回调
 */
public interface TrackListCallback {
    /**
     * 媒体音轨和字幕回调
     *
     * @param list 音轨字幕列表
     */
    void onTracks(List<MediaTrack> list);
}
