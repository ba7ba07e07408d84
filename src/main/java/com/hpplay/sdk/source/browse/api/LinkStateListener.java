package com.hpplay.sdk.source.browse.api;

import com.hpplay.sdk.source.callback.CastStatusCallback;

/**
 * Link state of a receiver: the connect result and the session status of CastStatusCallback.
 */
public interface LinkStateListener extends CastStatusCallback {
}
