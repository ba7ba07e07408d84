/*
 * Shows the payment result of one order. loadOrderResult asks the server about the order named by
 * the order_id extra, and the background callback stores the text in payResult before handler
 * message 3 puts it on screen. onCreate must build the handler in initData before loadOrderResult
 * sends to it. Tapping the background closes the page, and the detail button opens F41Activity.
 */
package zff.zczh.fy1.activity;

import app.main.ApiConstants;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseActivity;

public class F36Activity extends BaseActivity {

    PercentRelativeLayout rootLayout;
    TextView resultText;
    Button detailButton;

    Handler handler = new Handler();
    Context context;
    /**
     * Written on the OkHttp thread and read on the main thread when message 3 arrives.
     */
    String payResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f36);

        bindViews();
        initData();
        bindListeners();

        loadOrderResult();
    }

    @SuppressLint("WrongViewCast")
    public void bindViews(){
        rootLayout = (PercentRelativeLayout)findViewById(R.id.relativeLayout);
        resultText = (TextView)findViewById(R.id.textView);
        detailButton = (Button)findViewById(R.id.button);
    }

    public void initData(){
        context = this;

        // 0: 显示加载 1: 隐藏加载 2: 提示消息 3: 显示支付结果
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
                        resultText.setText(payResult);
                        break;

                }
            }
        };
    }

    public void bindListeners(){
        rootLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
                );

        detailButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens F41Activity with no extras.
                        startActivity(new Intent(context, F41Activity.class));
                    }
                }
                );
    }

    public void loadOrderResult(){
        handler.sendEmptyMessage(0);

        // The order id comes from the order_id extra that F35Activity passes in every path that
        // reaches this page.
        String url = ApiConstants.BASE_URL + "V2/Order/result?or_id=" + getIntent().getStringExtra("order_id");

        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Log.i("url", url);

        Call call = mOkHttpClient.newCall(request);
        // Both callbacks run off the main thread, and each first hides the loading indicator with
        // message 1.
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
                                dataObject.optString("or_id");
                                dataObject.optString("or_number");
                                dataObject.optString("or_state");
                                dataObject.optString("or_time");
                                // pay_result is the text shown in resultText.
                                payResult = dataObject.optString("pay_result");

                                handler.sendEmptyMessage(3);
                            }
                        }else if (code == 10404){

                            payResult = msg;

                            handler.sendEmptyMessage(3);

                        } else{
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }

                    }catch (JSONException e){
                        e.printStackTrace();

                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                }else{
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    // On a 200 response the body is closed by bytes(). This branch reads nothing,
                    // so it closes the body itself.
                    response.body().close();
                }
            }
        });
    }
}
