/*
 * Has the same two result-and-message callbacks as OptionSetting, with matching arguments.
 */
package com.hpplay.sdk.source;

/**
 * Remote listener of LelinkService; receives the two OptionSetting callbacks.
 */
public interface StatusListener {
    void onOption(int result, String msg);

    void onOptionResult(int result, String msg);
}
