// Stand-in for WeChat's open SDK (the WeChat app as billing service, not rebuilt): the WeChat app's answer; errCode 0 paid, -2 cancelled.
package com.tencent.mm.opensdk.modelbase;

/**
 * Concrete with only errCode here, while the SDK's BaseResp is abstract and also has errStr,
 * transaction and openId.
 */
public class BaseResp {
    public int errCode;
}
