package com.hpplay.sdk.source;

import com.hpplay.sdk.source.callback.ReportCallback;

/**
 * Remote listener of LelinkService; receives the ReportCallback callbacks.
 */
public interface ReportListener extends ReportCallback {
}
