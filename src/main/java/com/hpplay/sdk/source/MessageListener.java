package com.hpplay.sdk.source;

import com.hpplay.sdk.source.browse.ServiceEventListener;

/**
 * Remote listener of LelinkService; receives the ServiceEventListener callbacks.
 */
public interface MessageListener extends ServiceEventListener {
}
