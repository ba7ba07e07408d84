/*
 * Loads the delivery details for the stored user_id from the V2/User/address endpoint when the
 * view is created, and posts edits back to the same path as a form. Both requests run on OkHttp
 * worker threads and reach the UI only through the Handler built in initHandler. Its codes are 0
 * to show loading, 1 to hide it, 2 to toast the String in msg.obj and 3 to refill the inputs. A
 * reply with code 0 writes its data fields to storage before message 3 is sent. The submit button
 * validates the three inputs before saveAddress is called.
 */
package app.order.ui;

import app.main.ApiConstants;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseFragment;
import app.util.LsShareDataHelper;

/**
 * Edits the delivery name, phone and address. Server values are stored through LsShareDataHelper
 * under name_zhens, delivery_phone and delivery; the account phone keeps the key phone. The inputs
 * are always filled from those stored values (message 3), never straight from a response.
 */
public class AddressEditFragment extends BaseFragment {

    /**
     * Bound in bindViews from the inflated layout. They are read by the click check and by
     * saveAddress, and the code sets their text only in message 3.
     */
    EditText nameInput;
    EditText phoneInput;
    EditText addressInput;
    Button submitButton;

    Context context;
    /**
     * Starts as a plain Handler with no handleMessage override, so a message sent before
     * initHandler replaces it would reach the default handleMessage, which does nothing.
     */
    Handler handler = new Handler();
    /**
     * Read again from storage at the start of each request, so a user_id changed in storage is
     * picked up by the next load or save.
     */
    String userId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_f42, container, false);

        // Order matters: initHandler sets context and installs the message-handling Handler, and
        // loadAddress needs both because it reads user_id through context and sends message 0 at
        // once.
        bindViews(view);
        initHandler();
        initListeners();
        loadAddress();



        return view;
    }

    /**
     * Looks up the three inputs and the submit button; initHandler's case 3, initListeners and
     * saveAddress all assume these fields are already set.
     */
    public void bindViews(View view) {

        nameInput = (EditText) view.findViewById(R.id.editText1);
        phoneInput = (EditText) view.findViewById(R.id.editText2);
        addressInput = (EditText) view.findViewById(R.id.editText3);
        submitButton = (Button) view.findViewById(R.id.button);
    }

    /**
     * Runs on the main thread inside onCreateView, so the no-argument Handler binds to the main
     * Looper and every case below runs on the UI thread, even for messages sent from an OkHttp
     * callback.
     */
    public void initHandler() {

        context = getActivity();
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
                        String hint = (String) msg.obj;
                        Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
                        break;
                    // Reads the stored values rather than the reply, so the inputs change only
                    // after the matching putValue calls. getValue returns Object, which is why
                    // each value is cast to String.
                    case 3:
                        nameInput.setText((String) LsShareDataHelper.getValue(context, "name_zhens", ""));
                        phoneInput.setText((String) LsShareDataHelper.getValue(context, "delivery_phone", ""));
                        // optString turns a JSON null into the text "null". A reply of
                        // {"code":0,"data":{"delivery":null}} therefore stores "null", and this
                        // branch shows an empty address field instead of that word.
                        if (LsShareDataHelper.getValue(context, "delivery", "").equals("null")) {
                            addressInput.setText("");
                        } else {
                            addressInput.setText((String) LsShareDataHelper.getValue(context, "delivery", ""));
                        }
                        break;
                }
            }
        };
    }

    public void initListeners() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the fields in order and toasts only for the first empty one.
                // TextUtils.isEmpty counts null or zero length as empty, so a name made of one
                // space passes and is sent.
                if (TextUtils.isEmpty(nameInput.getText())) {
                    Toast.makeText(context, "请输入您的姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phoneInput.getText())) {
                    Toast.makeText(context, "请输入您的手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(addressInput.getText())) {
                    Toast.makeText(context, "请输入您的收货地址", Toast.LENGTH_SHORT).show();
                } else {
                    saveAddress();
                }
            }
        });

    }

    /**
     * Message 0 shows the loader at once. Every outcome below sends message 1 first, so the loader
     * is hidden whether the call fails, returns a non-200 status or carries an error code.
     */
    public void loadAddress() {

        handler.sendEmptyMessage(0);
        userId = (String) LsShareDataHelper.getValue(context, "user_id", "");

        // user_id goes into the query string as read; an empty stored value yields
        // "V2/User/address?user_id=" with nothing after it.
        String url = ApiConstants.BASE_URL + "V2/User/address?user_id=" + userId;
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(url).get().build();
        Log.i("url", url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // onFailure runs on an OkHttp thread, so the error text reaches the UI as message
                // 2 instead of a direct Toast.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // bytes() reads the whole body and closes it, so this branch needs no
                        // explicit close. The text is decoded as UTF-8 whatever the response
                        // header says.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        // Success here is the JSON code 0, separate from the HTTP 200 checked
                        // above; any other code toasts the server's msg.
                        if (code == 0) {
                            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                            // With code 0 but no data object, nothing is stored and neither
                            // message 3 nor a toast follows, so the inputs stay as they were.
                            if (dataJsonObject != null) {
                                LsShareDataHelper.putValue(context, "name_zhens", dataJsonObject.optString("name_zhens"));
                                LsShareDataHelper.putValue(context, "delivery_phone", dataJsonObject.optString("phone"));
                                LsShareDataHelper.putValue(context, "delivery", dataJsonObject.optString("delivery"));
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // The non-200 branch never reads the body, so it is closed here to release the
                    // connection. The toast shows the HTTP reason phrase.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Sends whatever the inputs hold at click time; the listener from initListeners has already
     * rejected empty ones.
     */
    public void saveAddress() {

        handler.sendEmptyMessage(0);
        userId = (String) LsShareDataHelper.getValue(context, "user_id", "");

        String url = ApiConstants.BASE_URL + "V2/User/address";
        Log.i("url", url);
        final OkHttpClient client = new OkHttpClient();
        // The field names match the reply fields loadAddress stores, so a later load refills the
        // same inputs.
        final FormBody form = new FormBody.Builder()
                .add("user_id", userId)
                .add("name_zhens", nameInput.getText().toString())
                .add("phone", phoneInput.getText().toString())
                .add("delivery", addressInput.getText().toString())
                .build();
        final Request request = new Request.Builder().url(url).post(form).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        // On code 0 the success toast and message 3 are sent even when data is
                        // missing. The Handler processes them in the order sent, so the toast
                        // appears and then the inputs are refilled from whatever storage holds,
                        // which is the reply's values only when data was present.
                        if (code == 0) {
                            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                            if (dataJsonObject != null) {
                                LsShareDataHelper.putValue(context, "name_zhens", dataJsonObject.optString("name_zhens"));
                                LsShareDataHelper.putValue(context, "delivery_phone", dataJsonObject.optString("phone"));
                                LsShareDataHelper.putValue(context, "delivery", dataJsonObject.optString("delivery"));
                            }
                            handler.sendMessage(handler.obtainMessage(2, "修改成功"));
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        // This catch takes any Exception, not only JSONException, and toasts its
                        // message.
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }
}
