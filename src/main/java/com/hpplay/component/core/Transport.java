/*
 * Declares a channel that sends and receives byte arrays, accepts message listeners, and reports
 * its connected and running state.
 */
package com.hpplay.component.core;

import com.hpplay.component.core.session.MessageListener;

public interface Transport {
    void close();

    void addListener(MessageListener listener);

    void removeListener(MessageListener listener);

    boolean isConnected();

    boolean isRunning();

    byte[] receiveData();

    boolean sendData(byte[] data);
}
