/*
 * Carries the seven payment parameters returned by the server's order call and hands them to the
 * WeChat client. The builder fills one request instance field by field. send then registers the
 * app id, copies every field into a PayReq and dispatches it.
 */
package zff.zczh.fy1.wxpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付请求：由服务器下单返回的参数构造，send 交给微信客户端支付；
 * 支付结果由微信回调页面返回。未安装微信时发送失败，什么也不做。
 */
public class WxPayRequest {
    /**
     * These fields are package-private and written only through the builder. A field never set
     * stays null and is passed to PayReq as null.
     */
    String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;

    /**
     * 发送支付请求
     */
    public void send(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        // The boolean returned by sendReq is ignored, so a failed dispatch is not reported to the
        // caller.
        api.sendReq(req);
    }

    public static class WxPayRequestBuilder {
        /**
         * The setters write into this single instance, and build returns this same object. Setters
         * called after build still change it, and repeated builds return one shared request.
         */
        WxPayRequest request = new WxPayRequest();

        public WxPayRequestBuilder setAppId(String appId) {
            request.appId = appId;
            return this;
        }

        public WxPayRequestBuilder setPartnerId(String partnerId) {
            request.partnerId = partnerId;
            return this;
        }

        public WxPayRequestBuilder setPrepayId(String prepayId) {
            request.prepayId = prepayId;
            return this;
        }

        public WxPayRequestBuilder setPackageValue(String packageValue) {
            request.packageValue = packageValue;
            return this;
        }

        public WxPayRequestBuilder setNonceStr(String nonceStr) {
            request.nonceStr = nonceStr;
            return this;
        }

        public WxPayRequestBuilder setTimeStamp(String timeStamp) {
            request.timeStamp = timeStamp;
            return this;
        }

        public WxPayRequestBuilder setSign(String sign) {
            request.sign = sign;
            return this;
        }

        public WxPayRequest build() {
            return request;
        }
    }
}
