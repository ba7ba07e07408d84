/*
 * Subclasses must supply onOption; onOptionResult may be overridden, otherwise it only writes the
 * result and message to the info log.
 */
package com.hpplay.sdk.source.callback;

import com.hpplay.sdk.source.log.Logger;

/**
 * 选项设置回调（SourceSdk.setOption）：onOption 由使用者实现，onOptionResult 默认记录结果
 */
public abstract class OptionSetting {

    public abstract void onOption(int result, String msg);

    public void onOptionResult(int result, String msg) {
        Logger.info("OptionSetting", "option result " + result + " " + msg);
    }
}
