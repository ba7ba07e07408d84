/*
 * Lets the user add or change the delivery address: the title comes from extra f, the three inputs
 * are checked for emptiness and then posted as a form to the address endpoint. The OkHttp callback
 * runs off the main thread and reports through the Handler created in initData. On a body code of
 * 0 it caches the returned address in LsShareDataHelper, toasts the server message and sends
 * message 3, which broadcasts tjdz so F33Activity reloads the address, then closes this screen.
 */
package zff.zczh.fy1.activity;

import app.main.ApiConstants;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import java.io.IOException;

import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseActivity;
import app.util.LsShareDataHelper;

/**
 * 添加/修改地址
 */

public class F34Activity extends BaseActivity {

    RelativeLayout layoutBack;

    TextView titleText;
    EditText nameInput, phoneInput, addressInput;
    Button submitButton;

    Context context;
    String userId;
    /**
     * Placeholder that initData replaces; submitAddress must run only after that replacement so
     * its messages are handled.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f34);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        layoutBack = (RelativeLayout) findViewById(R.id.relativeLayout);
        titleText = (TextView) findViewById(R.id.textView);
        nameInput = (EditText) findViewById(R.id.editText1);
        phoneInput = (EditText) findViewById(R.id.editText2);
        addressInput = (EditText) findViewById(R.id.editText3);
        submitButton = (Button) findViewById(R.id.button);
    }

    AddressUpdateReceiver addressReceiver;

    public void initData() {
        context = this;
        // F33Activity passes different title texts for adding and for changing through extra f.
        titleText.setText(getIntent().getStringExtra("f"));

        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws.
        addressReceiver = new AddressUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("tjdd");
        registerReceiver(addressReceiver, filter);

        // Message codes: 0 shows loading, 1 hides it, 2 toasts obj as a String, 3 broadcasts tjdz
        // to refresh F33Activity's address and then finishes.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        showLoading();
                        break;
                    case 1:
                        hideLoading();
                        break;
                    case 2:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        sendBroadcast(new Intent("tjdz"));
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void initListeners() {
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order name, phone, address; the first empty field toasts its
                // prompt and stops the submit, so only filled forms reach submitAddress.
                if (TextUtils.isEmpty(nameInput.getText())) {
                    Toast.makeText(context, "请输入您的姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    Toast.makeText(context, "请输入您的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(addressInput.getText())) {
                    Toast.makeText(context, "请输入您的收货地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                submitAddress();
            }
        });
    }

    public void submitAddress() {
        handler.sendEmptyMessage(0);

        userId = (String) LsShareDataHelper.getValue(context, "user_id", "");
        String url = ApiConstants.BASE_URL + "V2/User/address";
        Log.i("url", url);
        OkHttpClient client = new OkHttpClient();
        // Sends the stored user_id and the input texts as given, using the same field names that
        // F33Activity reads back when it loads the address.
        FormBody body = new FormBody.Builder()
                .add("user_id", userId)
                .add("name_zhens", nameInput.getText().toString())
                .add("phone", phoneInput.getText().toString())
                .add("delivery", addressInput.getText().toString())
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Loading is hidden before any branch, so every outcome leaves the indicator off.
                handler.sendEmptyMessage(1);
                int code = response.code();
                if (code == 200) {
                    try {
                        String json = new String(response.body().bytes(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(json);
                        int code2 = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code2 == 0) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            // The cache is updated only when the response carries a data object,
                            // but the toast and finish happen on code 0 either way.
                            if (jsonObject1 != null) {
                                LsShareDataHelper.putValue(context, "name_zhens", jsonObject1.optString("name_zhens"));
                                LsShareDataHelper.putValue(context, "delivery_phone", jsonObject1.optString("phone"));
                                LsShareDataHelper.putValue(context, "delivery", jsonObject1.optString("delivery"));
                            }

                            // Messages are handled in order, so the server's msg toast is queued
                            // before message 3 finishes the activity.
                            handler.sendMessage(handler.obtainMessage(2, msg));
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    // Closes the unread body on non-200 statuses; the 200 path reads it fully with
                    // bytes().
                    response.body().close();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(addressReceiver);
    }

    public class AddressUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
}
