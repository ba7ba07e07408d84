package com.hpplay.sdk.source;

import com.hpplay.sdk.source.browse.StringCallback;

/**
 * Remote listener of LelinkService; receives the StringCallback callbacks.
 */
public interface TextListener extends StringCallback {
}
