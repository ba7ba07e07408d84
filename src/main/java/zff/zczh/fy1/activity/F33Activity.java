/*
 * Shows the order-confirmation screen: it takes the product list passed in the launching Intent,
 * sums the prices into the totals, lists the products in a RecyclerView and fetches the user's
 * delivery address from the server. Network calls run on OkHttp background threads and report back
 * through the Handler built in initData, whose message codes 0 to 3 show or hide loading, toast a
 * text, or finish after success. Submitting requires the agreement box to be checked, and a stored
 * order opens F35Activity with the total and the returned order id and number. Address edits
 * happen in F34Activity, which broadcasts tjdz on save so the registered receiver reloads the
 * address.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import com.bumptech.glide.Glide;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseActivity;
import zff.zczh.fy1.model.ProductBean;
import app.util.LsShareDataHelper;

/**
 * 确认订单
 */

public class F33Activity extends BaseActivity {

    RelativeLayout layoutBack;
    RelativeLayout layoutAddress;
    LinearLayout layoutTop;
    LinearLayout layoutEmptyAddress;
    LinearLayout layoutAddressInfo;

    TextView tvName, tvPhone, tvDelivery, tvTotal, tvTotalBottom, tvPriceDetail, tvExtra, btnSubmit;
    SwipeMenuRecyclerView recyclerView;
    CheckBox agreeCheckBox;

    Context context;
    String userId, orderId, orderNumber;
    /**
     * Replaced in initData by the list from the Intent; the adapter is built on that same list
     * object, so clearing it here empties the displayed rows once the adapter is notified.
     */
    List<ProductBean> goodsList = new ArrayList<>();
    /**
     * Filled with id and title pairs parsed from the pay_type array of a successful store
     * response.
     */
    List<ProductBean> payTypes = new ArrayList<>();
    GoodsAdapter goodsAdapter;
    /**
     * Placeholder until initData replaces it with the message-handling Handler; requests must
     * start after that replacement or their messages reach this plain Handler, which acts on none
     * of the codes.
     */
    Handler handler = new Handler();
    /**
     * Sum of the prices in goodsList, computed once in initData and later passed to F35Activity
     * under the key c.
     */
    double totalAmount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f33);
        // initViews must run first because every later step uses the views; initData must come
        // before initRecyclerView so the adapter gets the list from the Intent rather than the
        // empty initial one, and before loadAddress so its messages reach the replaced Handler.
        initViews();
        initData();
        initListeners();
        initRecyclerView();

        loadAddress();
    }

    public void initViews() {
        layoutBack = (RelativeLayout) findViewById(R.id.relativeLayout1);
        layoutAddress = (RelativeLayout) findViewById(R.id.relativeLayout2);
        layoutTop = (LinearLayout) findViewById(R.id.linearLayout);
        layoutEmptyAddress = (LinearLayout) findViewById(R.id.linearLayout01);
        layoutAddressInfo = (LinearLayout) findViewById(R.id.linearLayout02);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
        tvTotal = (TextView) findViewById(R.id.textView1);
        tvTotalBottom = (TextView) findViewById(R.id.textView2);
        btnSubmit = (TextView) findViewById(R.id.textView3);
        tvPriceDetail = (TextView) findViewById(R.id.textView4);
        tvExtra = (TextView) findViewById(R.id.textView5);
        tvName = (TextView) findViewById(R.id.textView01);
        tvPhone = (TextView) findViewById(R.id.textView02);
        tvDelivery = (TextView) findViewById(R.id.textView03);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
    }

    AddressRefreshReceiver addressReceiver;

    public void initData() {
        context = this;

        // Listens for the action F34Activity broadcasts after saving an address; the registration
        // is balanced by unregisterReceiver in onDestroy.
        addressReceiver = new AddressRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("tjdz");
        registerReceiver(addressReceiver, filter);

        // The caller must supply the list extra, because the loop below calls size() on it
        // directly.
        goodsList = (List) getIntent().getSerializableExtra("list");
        for (int i = 0; i < goodsList.size(); i++) {
            ProductBean item = goodsList.get(i);
            // Example: prices 12.5 and 7.25 give 19.75, which is shown as 19.75元 in both total
            // fields.
            totalAmount += item.getPrice();
        }

        tvTotal.setText(String.format("%.2f", totalAmount) + "元");
        tvTotalBottom.setText(String.format("%.2f", totalAmount) + "元");

        // Created on the main thread from onCreate, so the background OkHttp callbacks send UI
        // work here by message code: 0 shows loading, 1 hides it, 2 toasts the String in obj, 3
        // handles a stored order.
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
                        // Clears the shared list and refreshes the adapter before leaving. orderId
                        // and orderNumber were set by submitOrder's callback before it sent this
                        // message, so they hold the server's values here.
                        goodsList.clear();
                        goodsAdapter.notifyDataSetChanged();
                        Intent intent = new Intent(context, F35Activity.class);
                        // c carries the locally summed total, not the or_total from the response.
                        intent.putExtra("c", totalAmount);
                        intent.putExtra("order_id", orderId);
                        intent.putExtra("or_number", orderNumber);
                        startActivity(intent);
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

        // Both address areas open F34Activity, and only the title text in extra f differs. The
        // result returns through the broadcast, not through an activity result.
        layoutEmptyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, F34Activity.class);
                intent.putExtra("f", "添加地址");
                startActivity(intent);
            }
        });

        layoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, F34Activity.class);
                intent.putExtra("f", "修改地址");
                startActivity(intent);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission stops with a toast unless the agreement box is checked.
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(context, "需同意协议才能提交订单", Toast.LENGTH_SHORT).show();
                    return;
                }

                submitOrder();
            }
        });
    }

    /**
     * Shows the loading indicator and sends the order request. With HTTP 200, body code 0 and a
     * data object, it records the order id and number, collects the pay types and sends message 3;
     * every other outcome ends in a toast.
     */
    public void submitOrder() {
        handler.sendEmptyMessage(0);
        userId = (String) LsShareDataHelper.getValue(context, "user_id", "");
        // The query string from extra s is appended as given, followed by the stored user_id; for
        // example, s of a=1&b=2 with user id 42 gives V2/Order/store?a=1&b=2&user_id=42 after the
        // base URL.
        String url = ApiConstants.BASE_URL + "V2/Order/store?" + getIntent().getStringExtra("s") + "&user_id=" + userId;
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(url).get().build();
        Log.i("url", url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Loading is hidden before the error toast, so the indicator does not stay up
                // after a failed call.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Hidden first for every HTTP outcome, since each branch below ends in either a
                // toast or message 3.
                handler.sendEmptyMessage(1);
                int code = response.code();
                if (code == 200) {
                    try {
                        String json = new String(response.body().bytes(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(json);
                        int code2 = jsonObject.optInt("code");
                        String message = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        // A body code of 0 means success; otherwise the server's msg text is
                        // toasted.
                        if (code2 == 0) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            if (jsonObject1 != null) {
                                orderId = jsonObject1.optString("order_id");
                                orderNumber = jsonObject1.optString("or_number");
                                String total = jsonObject1.optString("or_total");
                                String total2 = jsonObject1.optString("or_total");
                                String jiftotal = jsonObject1.optString("or_jiftotal");
                                String use_dk = jsonObject1.optString("use_dk");

                                JSONArray jsonArray = jsonObject1.optJSONArray("pay_type");
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ProductBean info = new ProductBean();
                                        JSONObject object = jsonArray.optJSONObject(i);
                                        info.setId(object.optString("id"));
                                        info.setTitle(object.optString("title"));
                                        payTypes.add(info);
                                    }
                                }

                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, message));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // Non-200 statuses toast the HTTP reason phrase.
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Requests the user's saved address; it runs at startup and again each time the receiver gets
     * the refresh broadcast.
     */
    public void loadAddress() {
        handler.sendEmptyMessage(0);
        userId = (String) LsShareDataHelper.getValue(context, "user_id", "");
        String url = ApiConstants.BASE_URL + "V2/User/address?user_id=" + userId;
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(url).get().build();
        Log.i("url", url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                int code = response.code();
                if (code == 200) {
                    try {
                        String json = new String(response.body().bytes(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(json);
                        int code2 = jsonObject.optInt("code");
                        String message = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code2 == 0) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            // A missing data object means there is no saved address, so the
                            // add-address prompt is shown instead of the info block. View changes
                            // go through handler.post because this callback runs off the main
                            // thread.
                            if (jsonObject1 == null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        layoutEmptyAddress.setVisibility(View.VISIBLE);
                                        layoutAddressInfo.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                // The address is cached in LsShareDataHelper first, and the posted
                                // runnable reads it back from there, so the screen shows the
                                // values just stored.
                                LsShareDataHelper.putValue(context, "name_zhens", jsonObject1.optString("name_zhens"));
                                LsShareDataHelper.putValue(context, "delivery_phone", jsonObject1.optString("phone"));
                                LsShareDataHelper.putValue(context, "delivery", jsonObject1.optString("delivery"));
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        layoutEmptyAddress.setVisibility(View.GONE);
                                        layoutAddressInfo.setVisibility(View.VISIBLE);

                                        tvName.setText((String) LsShareDataHelper.getValue(context, "name_zhens", ""));
                                        tvPhone.setText((String) LsShareDataHelper.getValue(context, "delivery_phone", ""));
                                        // A delivery value stored as the text null is shown as an
                                        // empty field.
                                        if (LsShareDataHelper.getValue(context, "delivery", "").equals("null")) {
                                            tvDelivery.setText("");
                                        } else {
                                            tvDelivery.setText((String) LsShareDataHelper.getValue(context, "delivery", ""));
                                        }
                                    }
                                });
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, message));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Called after initData, so the adapter holds the list loaded from the Intent.
     */
    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        goodsAdapter = new GoodsAdapter(context, goodsList);
        recyclerView.setAdapter(goodsAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the registerReceiver call in initData.
        unregisterReceiver(addressReceiver);
    }

    /**
     * Shows one row per product with its title, raw price and image. It keeps a reference to the
     * activity's list rather than a copy, so changes to goodsList appear after
     * notifyDataSetChanged.
     */
    public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsHolder> {

        Context context;
        List<ProductBean> goods;

        public GoodsAdapter(Context context, List<ProductBean> goods) {
            this.context = context;
            this.goods = goods;
        }

        @Override
        public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GoodsHolder(LayoutInflater.from(context).inflate(R.layout.list_3_6, parent, false));
        }

        @Override
        public void onBindViewHolder(F33Activity.GoodsAdapter.GoodsHolder holder, final int position) {
            final ProductBean item = goods.get(position);
            holder.titleText.setText(item.getTitle());
            holder.priceText.setText(item.getPrice() + "");

            // Glide loads the image asynchronously into the row's ImageView.
            Glide.with(context).load(item.getImage()).into(holder.imageView);

            // Hides the divider under the last row only; with three items, position 2 gets
            // INVISIBLE, which keeps the divider's space.
            if (goods.size() == position + 1)
                holder.divider.setVisibility(View.INVISIBLE);
            else
                holder.divider.setVisibility(View.VISIBLE);

            // Opens AgreementActivity with the txt id of the item at this row's bound position.
            holder.linkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AgreementActivity.class);
                    intent.putExtra("txt_id", goods.get(position).getTxtId());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        public class GoodsHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            TextView titleText, priceText, linkText;
            View divider;

            public GoodsHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                titleText = (TextView) itemView.findViewById(R.id.textView1);
                priceText = (TextView) itemView.findViewById(R.id.textView2);
                linkText = (TextView) itemView.findViewById(R.id.textView3);
                divider = itemView.findViewById(R.id.view);
            }
        }
    }

    /**
     * Receives the tjdz broadcast that F34Activity sends after saving an address, and reloads the
     * address from the server.
     */
    public class AddressRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadAddress();
        }
    }
}
