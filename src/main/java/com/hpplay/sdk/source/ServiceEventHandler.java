package com.hpplay.sdk.source;

import com.hpplay.sdk.source.browse.ServiceListener;

/**
 * Remote listener of LelinkService; receives the ServiceListener callbacks.
 */
public interface ServiceEventHandler extends ServiceListener {
}
