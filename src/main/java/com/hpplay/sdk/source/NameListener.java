package com.hpplay.sdk.source;

import com.hpplay.sdk.source.browse.NameCallback;

/**
 * Remote listener of LelinkService; receives the NameCallback callbacks.
 */
public interface NameListener extends NameCallback {
}
