/*
 * Declares an abstract session with start, stop, pause and resume steps, a session id, and hooks
 * that attach a MessageListener or bind an InitListener; it also inherits the StatusCodes
 * constants.
 */
package com.hpplay.component.core.session;

import com.hpplay.component.core.InitListener;
import com.hpplay.component.core.StatusCodes;

public abstract class MirrorSession implements StatusCodes {

    public abstract void attachTransport(MessageListener listener);

    public abstract void bindStream(InitListener listener, MessageListener messageListener);

    public abstract String getSessionId();

    public abstract boolean startSession(int sessionType, String appId, String someParam, MessageListener listener);

    public abstract void stopSession();

    public abstract void pauseSession();

    public abstract void resumeSession();
}
