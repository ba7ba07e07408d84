/*
 * Receives the intent that the WeChat client opens it with and lets the SDK dispatch it to onReq
 * or onResp. On any response it sends a broadcast and closes.
 */
package zff.zczh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信支付后由微信打开，把结果广播给支付页（F35Activity）后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The broadcast carries no extras and resp is never read. A receiver of the
        // "IWXAPIEventHandler" action therefore learns only that a response came back, not its
        // outcome.
        sendBroadcast(new Intent("IWXAPIEventHandler"));
        finish();
    }
}
