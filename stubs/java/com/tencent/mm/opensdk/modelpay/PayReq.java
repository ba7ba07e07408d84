// Stand-in for WeChat's open SDK (the WeChat app as billing service, not rebuilt): a payment request, as the backend's pay_info fills it.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    /**
     * The SDK's PayReq also has signType and extData, and its checkArgs validates the fields; none
     * of that is here.
     */
    public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
}
