/*
 * Shows the payment page for one order, lets the user switch a points deduction on or off and pick
 * Alipay or WeChat Pay, then asks the server to settle the order and starts the chosen payment
 * SDK. onCreate binds the views, reads the order extras and builds the main-thread handler, and
 * then loadIntegral fetches the user's points. The network callbacks run off the main thread and
 * reach the UI only through handler messages or posted runnables. submitOrder stores the server's
 * payment data in fields that payWechat or payAlipay read once message 3 or 4 arrives. Every
 * outcome ends on F36Activity with the same order_id extra, whether it comes from the Alipay
 * result handler, the broadcast receiver, or a direct jump when nothing is left to pay.
 */
package zff.zczh.fy1.activity;

import app.main.ApiConstants;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseActivity;
import zff.zczh.fy1.model.ProductBean;
import app.util.LsShareDataHelper;
import zff.zczh.fy1.wxpay.WxPayRequest;
import zff.zczh.fy1.zfb.H5PayDemoActivity;
import zff.zczh.fy1.zfb.PayResult;
import zff.zczh.fy1.zfb.AuthResult;
import zff.zczh.fy1.zfb.AuthInfoBuilder;

public class F35Activity extends BaseActivity {

    /**
     * Alipay authorization settings read only by authV2. It runs only when PARTNER, APP_ID,
     * TARGET_ID and at least one of the two private keys are non-empty, and RSA2_PRIVATE wins when
     * both keys are set.
     */
    public static final String PARTNER = "";

    public static final String APP_ID = "";

    public static final String RSA2_PRIVATE = "";

    public static final String RSA_PRIVATE = "";

    public static final String TARGET_ID = "";
    /**
     * Values of msg.what for payResultHandler: pay results come from payAlipay and authorization
     * results come from authV2.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    RelativeLayout rootLayout;
    LinearLayout integralLayout,balanceLayout,alipayLayout,wechatLayout;
    TextView orderNumberText,priceText,deductionText,payAmountText;
    ImageView balanceCheck,alipayCheck,wechatCheck;
    Button payButton;

    Handler handler = new Handler();
    Context context;

    String userId;

    double totalPrice = 0;
    String orderNumber;

    /**
     * Parity of clicks on balanceLayout. An even count means the next click turns the deduction
     * off, and an odd count means it turns it back on. The deduction starts on (useDeduction 1),
     * so the first click switches it off.
     */
    int toggleCount = 0;

    /**
     * integral is the user's points from loadIntegral. deduction is integral / 100 capped at
     * totalPrice, and payAmount is totalPrice minus deduction.
     */
    double integral = 0;
    double deduction = 0;
    double payAmount = 0;

    /**
     * payType 0 means nothing is chosen and blocks submitting, 1 is set by the Alipay row and 2 by
     * the WeChat row. It is sent as pay_type and decides how submitOrder reads pay_info.
     * useDeduction is sent as use_dk.
     */
    int payType = 0;
    int useDeduction = 1;

    List<ProductBean> orderItems = new ArrayList<>();

    /**
     * Registered in initData and unregistered in onDestroy.
     */
    PayResultReceiver payResultReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f35);

        // The order matters: initData needs the bound views, and loadIntegral needs the handler
        // that initData builds, because the field's initial Handler handles no message codes.
        bindViews();
        initData();
        bindListeners();

        loadIntegral();
    }

    public void bindViews(){
        rootLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
        integralLayout = (LinearLayout)findViewById(R.id.linearLayout);
        balanceLayout = (LinearLayout)findViewById(R.id.linearLayout1);
        alipayLayout = (LinearLayout)findViewById(R.id.linearLayout2);
        wechatLayout = (LinearLayout)findViewById(R.id.linearLayout3);
        orderNumberText = (TextView)findViewById(R.id.textView1);
        priceText = (TextView)findViewById(R.id.textView2);
        deductionText = (TextView)findViewById(R.id.textView3);
        payAmountText = (TextView)findViewById(R.id.textView4);
        balanceCheck = (ImageView)findViewById(R.id.imageView1);
        alipayCheck = (ImageView)findViewById(R.id.imageView2);
        wechatCheck = (ImageView)findViewById(R.id.imageView3);
        payButton = (Button)findViewById(R.id.button);
    }

    public void initData(){
        context = this;
        // Any broadcast with this action sends the page on to the result screen, so the receiver
        // must be unregistered in onDestroy.
        payResultReceiver = new PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IWXAPIEventHandler");
        registerReceiver(payResultReceiver, intentFilter);

        // The price comes from the "c" extra and defaults to 0. payAmount starts equal to it until
        // loadIntegral applies the deduction.
        totalPrice = getIntent().getDoubleExtra("c", 0);
        payAmount = totalPrice;
        orderNumber = getIntent().getStringExtra("or_number");
        orderNumberText.setText("订单号：" + orderNumber);
        priceText.setText(totalPrice + "");

        // A free order hides the points row and preselects payType 2, so the pay button works
        // without a choice. Because payAmount is then 0, the handler's case 3 skips the SDK and
        // goes straight to the result page.
        if (totalPrice == 0) {
            integralLayout.setVisibility(View.GONE);
            payType = 2;
        }else{
            integralLayout.setVisibility(View.VISIBLE);
        }

        // 0: 显示加载 1: 隐藏加载 2: 提示消息 3: 微信支付 4: 支付宝支付
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what){
                    case 0:
                        showLoading();
                        break;

                    case 1:
                        hideLoading();
                        break;

                    case 2:
                        Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
                        break;

                    case 3:
                        // Cases 3 and 4 start the SDK only while something is left to pay. When
                        // the points cover the whole price (payAmount 0), the page opens
                        // F36Activity with the order_id extra and closes.
                        if (payAmount > 0){
                            payWechat();
                        }else{
                            Intent intent = new Intent(context, F36Activity.class);
                            intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
                            startActivity(intent);

                            finish();
                        }
                        break;

                    case 4:
                        if (payAmount > 0){
                            payAlipay();
                        }else{
                            Intent intent = new Intent(context, F36Activity.class);
                            intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
                            startActivity(intent);

                            finish();
                        }
                        break;

                }
            }
        };
    }

    public void bindListeners(){
        // Tapping the background closes the page without paying.
        rootLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
                );

        // 每次点击切换是否使用积分抵扣
        balanceLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The off branch restores the full price. The on branch repeats the cap
                        // from loadIntegral: with integral 250 and totalPrice 10 the deduction is
                        // 2.5 and 7.50 is shown, while with totalPrice 2 the deduction is cut to 2
                        // and 0.0 is shown.
                        if (toggleCount%2 == 0){
                            useDeduction = 0;
                            balanceCheck.setImageResource(R.drawable.ztrj_3_8);
                            deduction = 0;
                            deductionText.setText(deduction + "");
                            payAmount = totalPrice;
                            payAmountText.setText(payAmount + "");
                        }else{
                            useDeduction = 1;
                            balanceCheck.setImageResource(R.drawable.ztrj_3_5);
                            if (totalPrice == 0){
                                deduction = 0;
                                payAmount = 0;
                                payAmountText.setText(payAmount + "");
                            }else{
                                deduction = integral / 100;
                                if (totalPrice >= deduction){
                                    payAmount = totalPrice - deduction;
                                    payAmountText.setText(String.format("%.2f", payAmount));
                                }else{
                                    deduction = totalPrice;
                                    payAmount = 0;
                                    payAmountText.setText(payAmount + "");
                                }
                            }
                            deductionText.setText(deduction + "");
                        }
                        // Counted after either branch, so the parity flips on every click.
                        toggleCount++;
                    }
                }
                );

        alipayLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing a method only records payType and swaps the two check images;
                        // nothing is sent until the pay button is pressed.
                        payType = 1;
                        alipayCheck.setImageResource(R.drawable.ztrj_3_5);
                        wechatCheck.setImageResource(R.drawable.ztrj_3_8);
                    }
                }
                );

        wechatLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payType = 2;
                        alipayCheck.setImageResource(R.drawable.ztrj_3_8);
                        wechatCheck.setImageResource(R.drawable.ztrj_3_5);
                    }
                }
                );

        payButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both payment types go through submitOrder. The server receives payType,
                        // and submitOrder routes the returned pay_info to message 3 or 4.
                        if (payType == 0){
                            Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
                        }else{
                            if (payType == 1){
                                submitOrder();
                            }else{
                                submitOrder();
                            }
                        }
                    }
                }
                );
    }

    /**
     * Filled by submitOrder from the WeChat pay_info object on a network thread, and read by
     * payWechat after message 3 reaches the main thread.
     */
    String appId,partnerId,prepayId,packageValue,nonceStr,timestamp,sign;
    public void payWechat(){
        // Builds the WeChat Pay request from the fields submitOrder stored and sends it. The page
        // moves on only when PayResultReceiver gets its broadcast.
        WxPayRequest request = new WxPayRequest.WxPayRequestBuilder()
                .setAppId(this.appId)
                .setPartnerId(this.partnerId)
                .setPrepayId(this.prepayId)
                .setPackageValue(this.packageValue)
                .setNonceStr(this.nonceStr)
                .setTimeStamp(this.timestamp)
                .setSign(this.sign)
                .build();
        request.send(this.context);

        Log.i("appid", this.appId);
        Log.i("partnerid", this.partnerId);
        Log.i("prepay_id", this.prepayId);
        Log.i("package", this.packageValue);
        Log.i("nonce_str", this.nonceStr);
        Log.i("timestamp", this.timestamp);
        Log.i("sign", this.sign);
    }

    public void loadIntegral(){
        // Shows the loading indicator; message 1 in both callbacks hides it again.
        handler.sendEmptyMessage(0);

        // userId is assigned only here, so submitOrder depends on this method having run first. It
        // falls back to an empty string when nothing is stored.
        userId = (String) LsShareDataHelper.getValue(context, "user_id", "");

        String url = ApiConstants.BASE_URL + "V2/User/integral?user_id=" + userId;

        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Log.i("url", url);

        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request and both callbacks on an OkHttp thread, so every UI change
        // below goes through handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);

                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);

                if (response.code() == 200){
                    try{
                        // bytes() reads the whole body and closes it.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");

                        Log.i("jsonObject", jsonObject.toString());

                        if (code == 0){
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            if (dataObject != null){
                                // The points are stored in shared data, then read back and parsed.
                                // A value that isn't a number throws NumberFormatException, which
                                // is caught below and shown as a toast.
                                LsShareDataHelper.putValue(context, "integral", dataObject.optString("integral"));

                                integral = Double.valueOf(LsShareDataHelper.getValue(context, "integral", "").toString());
                                // Posted to the main thread because the recalculation updates
                                // views.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // No deduction applies to free orders, prices below 1.00
                                        // or users without points. The full price is shown,
                                        // toggleCount is made odd so its parity matches the off
                                        // state, and balanceLayout stops reacting to taps.
                                        // Example: totalPrice 0.80 with integral 500 pays 0.80.
                                        if (totalPrice == 0 || totalPrice < 1.00 || integral == 0){
                                            deduction = 0;
                                            payAmount = totalPrice;
                                            payAmountText.setText(payAmount + "");

                                            toggleCount++;
                                            useDeduction = 0;
                                            balanceCheck.setImageResource(R.drawable.ztrj_3_8);

                                            balanceLayout.setClickable(false);
                                        }else{
                                            // Otherwise the deduction is integral / 100, capped at
                                            // totalPrice. With integral 300 and totalPrice 5, the
                                            // deduction is 3 and 2.00 is due.
                                            deduction = integral / 100;
                                            if (totalPrice >= deduction){
                                                payAmount = totalPrice - deduction;
                                                payAmountText.setText(String.format("%.2f", payAmount));
                                            }else{
                                                deduction = totalPrice;
                                                payAmount = 0;
                                                payAmountText.setText(payAmount + "");
                                            }
                                        }
                                        deductionText.setText(deduction + "");
                                    }
                                });
                            }
                        }else{
                            // A non-zero code shows the server's msg as a toast, and a non-200
                            // status shows the HTTP reason phrase.
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }

                    }catch (JSONException | NumberFormatException e){
                        e.printStackTrace();

                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                }else{
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    public void submitOrder(){
        handler.sendEmptyMessage(0);

        String url = ApiConstants.BASE_URL + "V2/Order/done";

        Log.i("url", url);

        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The form carries the order_id extra as or_id, the chosen method and whether points are
        // used; no amount is sent from this page.
        FormBody body = new FormBody.Builder()
                .add("user_id", userId)
                .add("or_id", getIntent().getStringExtra("order_id"))
                .add("pay_type", String.valueOf(payType))
                .add("use_dk", String.valueOf(useDeduction))
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Log.i("参数", userId + " " + getIntent().getStringExtra("order_id") + " " + payType + " " + useDeduction);

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);

                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);

                if (response.code() == 200){
                    try{
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");

                        Log.i("jsonObject", jsonObject.toString());

                        if (code == 0){
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            if (dataObject != null){
                                // For Alipay, pay_info is read as a string and passed whole to
                                // payAlipay. Message 4 is sent only when that string is not
                                // "null"; otherwise the page stays open with only the loading
                                // indicator hidden.
                                if (payType == 1){
                                    payInfo = dataObject.optString("pay_info");
                                    if (!payInfo.equals("null")){
                                        handler.sendEmptyMessage(4);
                                    }
                                }else{
                                    // For WeChat, pay_info is an object whose fields are copied
                                    // into the fields payWechat reads. When the object is absent,
                                    // message 3 is still sent, so a zero payAmount still reaches
                                    // the result page.
                                    JSONObject payInfoObject = dataObject.optJSONObject("pay_info");
                                    if (payInfoObject == null){
                                        handler.sendEmptyMessage(3);
                                    }else{
                                        appId = payInfoObject.optString("appid");
                                        partnerId = payInfoObject.optString("partnerid");
                                        prepayId = payInfoObject.optString("prepayid");
                                        packageValue = payInfoObject.optString("package");
                                        nonceStr = payInfoObject.optString("noncestr");
                                        timestamp = payInfoObject.optString("timestamp");
                                        sign = payInfoObject.optString("sign");

                                        handler.sendEmptyMessage(3);
                                    }
                                }
                            }
                        }else{
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }

                    }catch (Exception e){
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                }else{
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Order string from submitOrder, handed unchanged to the Alipay SDK.
     */
    String payInfo;
    public void payAlipay() {
        // payV2 blocks until the user finishes in the Alipay UI, so it runs on a new thread. Its
        // result map goes to payResultHandler, which acts on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(F35Activity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payResultHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 处理支付宝支付与授权结果
    @SuppressLint("HandlerLeak")
    private Handler payResultHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showMessage(F35Activity.this, "支付成功");

                        // Success and failure both show a dialog and then open the result page for
                        // the same order_id, where the server's result is loaded.
                        Intent intent = new Intent(context, F36Activity.class);
                        intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
                        startActivity(intent);

                        finish();
                    } else {
                        showMessage(F35Activity.this, "支付失败");

                        Intent intent = new Intent(context, F36Activity.class);
                        intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
                        startActivity(intent);

                        finish();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showMessage(F35Activity.this, getString(R.string.auth_success) + authResult);
                    } else {
                        // 其他状态值则为授权失败
                        showMessage(F35Activity.this, getString(R.string.auth_failed) + authResult);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 原生授权
     */
    public void authV2(View v) {
        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(APP_ID) || (TextUtils.isEmpty(RSA2_PRIVATE)
                && TextUtils.isEmpty(RSA_PRIVATE)) || TextUtils.isEmpty(TARGET_ID)) {
            showMessage(this, getString(R.string.error_auth_missing_partner_appid_rsa_private_target_id));
            return;
        }

        // The auth string is the query form of the built map, followed by "&" and its signature.
        // RSA2 is used when RSA2_PRIVATE is set, and RSA otherwise.
        boolean rsa2 = (RSA2_PRIVATE.length() > 0);
        Map<String, String> authInfoMap = AuthInfoBuilder.buildAuthInfo(PARTNER, APP_ID, TARGET_ID, rsa2);
        String info = AuthInfoBuilder.toQueryString(authInfoMap);
        String sign = AuthInfoBuilder.sign(authInfoMap, rsa2 ? RSA2_PRIVATE : RSA_PRIVATE, rsa2);
        final String authInfo = info + "&" + sign;
        // AuthTask.authV2 blocks, so it runs on its own thread and sends the result map to
        // payResultHandler under SDK_AUTH_FLAG.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(F35Activity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                payResultHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * 获取SDK版本号
     */
    public void showSdkVersion(View v) {
        // Reads the Alipay SDK version and shows it in a dialog.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        showMessage(this, getString(R.string.alipay_sdk_version_is) + version);
    }

    /**
     * 使用 WebView 进行 H5 支付
     */
    public void h5Pay(View v) {
        // Turns on WebView contents debugging for the whole app process, then opens
        // H5PayDemoActivity with the page address in the "url" extra.
        WebView.setWebContentsDebuggingEnabled(true);
        Intent intent = new Intent(this, H5PayDemoActivity.class);
        Bundle extras = new Bundle();

        String url = "https://m.taobao.com";

        extras.putString("url", url);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Shows msg in a dialog with one confirm button and no dismiss listener.
     */
    private static void showMessage(Context ctx, String msg) {
        showDialog(ctx, msg, null);
    }

    private static void showDialog(Context ctx, String msg, DialogInterface.OnDismissListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(msg).setPositiveButton(R.string.confirm, null).setOnDismissListener(listener).show();
    }

    private static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the text "null" for a missing bundle, otherwise one key=>value line per key.
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData, so the receiver does not outlive the activity.
        unregisterReceiver(payResultReceiver);
    }

    // 收到微信支付结果广播后跳转到结果页
    public class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for any broadcast with the registered action without reading its extras, and
            // opens the result page for this page's order_id. As an inner class, it uses the
            // activity's intent and finishes the activity.
            Intent i = new Intent(context, F36Activity.class);
            i.putExtra("order_id", getIntent().getStringExtra("order_id"));
            startActivity(i);

            finish();
        }
    }
}
