/*
 * Declares callbacks for session start, pause and stop, size, volume, mode, errors, status and
 * text; isActive is the only one that returns a value to its caller.
 */
package com.hpplay.component.core.session;

public interface SessionListener {
    void onStarted();

    void onSizeChanged(int width, int height);

    void onVolumeChanged(int volume);

    void onStopped();

    boolean isActive();

    void onErrorCode(int code);

    void onTextWithCode(String text, int code);

    void onStatusChanged(int status, int reason, int count, String message);

    void onModeChanged(int mode);

    void onText(String text);

    void onPaused();
}
