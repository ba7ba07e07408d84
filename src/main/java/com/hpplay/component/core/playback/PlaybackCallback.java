/*
 * Declares playback notifications: state changes using STATE_ codes starting at 1, progress
 * updates, and completion.
 */
package com.hpplay.component.core.playback;

public interface PlaybackCallback {

    int STATE_IDLE = 1;
    int STATE_PLAYING = 2;
    int STATE_PAUSED = 3;

    void onStateChanged(int state);

    void onProgress(int i, PlaybackProgress playbackProgress);

    void onCompleted();
}
