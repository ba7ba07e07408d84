package com.hpplay.sdk.source.browse.api;

import com.hpplay.sdk.source.callback.CastListener;

/**
 * Player events of a cast: the callbacks of CastListener.
 */
public interface PlayerListener extends CastListener {
}
