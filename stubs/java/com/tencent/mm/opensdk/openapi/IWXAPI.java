// Stand-in for WeChat's open SDK (the WeChat app as billing service, not rebuilt): the link to the WeChat app that WXAPIFactory hands out.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The SDK interface also declares isWXAppInstalled, unregisterApp, detach and more.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    /** Plays the WeChat app: answers by starting the app's <package>.wxapi.WXPayEntryActivity. */
    boolean sendReq(BaseReq req);

    /** Reads the WeChat app's answer from the intent and hands it to handler.onResp; false when it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
