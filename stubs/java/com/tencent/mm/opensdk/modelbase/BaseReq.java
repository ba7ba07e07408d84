// Stand-in for WeChat's open SDK (the WeChat app as billing service, not rebuilt): a request to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

/**
 * Empty in this stub, while the SDK's BaseReq also has transaction, openId, getType and checkArgs.
 */
public abstract class BaseReq {
}
