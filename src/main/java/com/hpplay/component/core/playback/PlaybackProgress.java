package com.hpplay.component.core.playback;

/**
 * Progress handed to PlaybackCallback.onProgress; no member is read from it.
 */
public class PlaybackProgress {
}
