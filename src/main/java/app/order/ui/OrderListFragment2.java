/*
 * Shows the signed-in user's orders, filtered by or_state=1 in the request, as a paged list with
 * pull-to-refresh and load-more. onCreateView binds the views, builds the main-thread Handler and
 * starts a refresh. The refresh and load-more callbacks set pageIndex and loadMode, and loadOrders
 * then fetches that page with OkHttp. The background callback parses the JSON into OrderBean
 * objects and posts the outcome to the Handler, which alone changes the shared orders list and
 * ends the refresh indicators. OrderAdapter draws each order with a nested list whose rows come
 * from ItemAdapter.
 */
package app.order.ui;

import app.main.ApiConstants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseFragment;
import zff.zczh.fy1.activity.F35Activity;
import zff.zczh.fy1.model.OrderBean;
import app.util.LsShareDataHelper;
import zff.zczh.fy1.widget.RefreshViewHolder;

/**
 * Acts as its own refresh delegate; the two onBGARefreshLayout callbacks are the only callers of
 * loadOrders.
 */
public class OrderListFragment2 extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    Context context;
    BGARefreshLayout refreshLayout;
    RecyclerView recyclerView;
    OrderAdapter adapter;
    RefreshViewHolder refreshHolder;
    /**
     * The same list object is handed to OrderAdapter, so clearing or appending here and then
     * calling notifyDataSetChanged is how the screen changes; it is only modified inside the
     * Handler, on the main thread.
     */
    List<OrderBean> orders = new ArrayList<>();
    String userId;
    /**
     * Page asked for by the next loadOrders call, starting at 1; refresh resets it and load-more
     * advances it before the request is sent.
     */
    int pageIndex = 1;
    /**
     * Both are written from the response's pagination block on the network thread and keep their
     * old values when that block is absent; hasNextPage starts false, so a load-more before any
     * page arrives takes the no-more-data path.
     */
    int currentPage;
    boolean hasNextPage;
    // 1 = pull to refresh, 2 = load more
    int loadMode = -1;
    /**
     * Replaced in initRefresh by a subclass that handles the message codes; this first instance
     * handles none of them.
     */
    Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initRefresh needs the bound views and builds the Handler before starting
        // the first refresh, and initRecycler assigns the adapter. Handler messages run only after
        // onCreateView returns, so the adapter exists before case 0 calls notifyDataSetChanged.
        View v = inflater.inflate(R.layout.fragment_f41, container, false);
        bindViews(v);
        initRefresh();
        initData();
        initRecycler();
        return v;
    }

    public void bindViews(View v) {
        refreshLayout = (BGARefreshLayout) v.findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
    }

    public void initData() {

    }

    public void initRefresh() {
        // Taken here so that loadOrders and the adapter, both used after this point, have a
        // context.
        context = getActivity();
        refreshHolder = new RefreshViewHolder(context, true, true);
        refreshLayout.setRefreshViewHolder(refreshHolder);
        // Text shown under the list while a further page is loading; the refresh callback sets it
        // again after the no-more-data path has changed it.
        refreshHolder.setLoadingMoreText("加载中...");
        refreshLayout.setDelegate(this);
        // 0: data loaded, 1: request finished, 2: end load more, 3: show message
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: {
                        // loadMode was set just after loadOrders was called and before any message
                        // from that request can be handled, so it tells whether this result
                        // belongs to a refresh or a load-more.
                        if (loadMode == 1) {
                            // A refresh replaces the list and a load-more appends: with 20 orders
                            // shown, a refresh returning 10 leaves 10, while a load-more returning
                            // 10 gives 30.
                            orders.clear();
                            recyclerView.removeAllViews();
                            recyclerView.requestLayout();
                            refreshLayout.endRefreshing();
                        } else {
                            refreshLayout.endLoadingMore();
                        }
                        // msg.obj is the list built in onResponse; this message carries nothing
                        // else.
                        List<OrderBean> list = (List<OrderBean>) msg.obj;
                        orders.addAll(list);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // Both callbacks send this first, so the indicator stops even when a response
                    // has no data object and no other message follows.
                    case 1:
                        if (loadMode == 1) {
                            refreshLayout.endRefreshing();
                        } else {
                            refreshLayout.endLoadingMore();
                        }
                        break;
                    // Sent one second late from the no-more-pages path, so the no-more-data text
                    // stays visible briefly before the footer closes.
                    case 2:
                        refreshLayout.endLoadingMore();
                        break;
                    case 3:
                        // A failed request ends here; a failed load-more gives its page back.
                        if (loadMode == 2) pageIndex--;
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // Starts the first refresh through the delegate, which loads page 1.
        refreshLayout.beginRefreshing();
    }

    public void loadOrders() {
        // The user id is read from shared storage on each request, with an empty string supplied
        // as the default.
        userId = (String) LsShareDataHelper.getValue(context, "user_id", "");
        // Example: user id 7 and pageIndex 2 give BASE_URL +
        // V2/User/order?user_id=7&p=2&or_state=1; the or_state filter is fixed.
        String url = ApiConstants.BASE_URL + "V2/User/order?user_id=" + userId + "&p=" + pageIndex+"&or_state=1";
        // A new client is built per call; enqueue runs the request asynchronously and calls back
        // on a background thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Log.i("url", url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure: stop the indicator, then show the exception text; for a
                // load-more, case 3 also steps pageIndex back.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Sent for every response before the body is read, whatever the status or content.
                handler.sendEmptyMessage(1);
                // Two checks apply: the HTTP status here, then the body's own code field; optInt
                // gives 0 when code is absent, which takes the else branch and shows msg.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            // When data is absent only message 1 has been sent, so the list and
                            // pageIndex stay as they are.
                            if (dataObj != null) {
                                List<OrderBean> list = new ArrayList<>();
                                JSONArray ordersArray = dataObj.optJSONArray("orders");
                                // A missing or empty orders array still posts an empty list, which
                                // on a refresh clears the rows on screen.
                                if (ordersArray != null && ordersArray.length() > 0) {
                                    for (int i = 0; i < ordersArray.length(); i++) {
                                        OrderBean bean = new OrderBean();
                                        JSONObject orderObj = ordersArray.optJSONObject(i);
                                        // optString returns an empty string for a missing key, so
                                        // absent fields become empty strings rather than null.
                                        bean.setOrderId(orderObj.optString("or_id"));
                                        bean.setOrderNumber(orderObj.optString("or_number"));
                                        // The only field read as a number; optDouble yields NaN
                                        // when it is missing or not numeric.
                                        bean.setOrTotal(orderObj.optDouble("or_total"));
                                        bean.setActualTotal(orderObj.optString("or_sftotal"));
                                        bean.setPointsTotal(orderObj.optString("or_jiftotal"));
                                        bean.setOrderState(orderObj.optString("or_state"));
                                        bean.setOrderTime(orderObj.optString("or_time"));
                                        bean.setOrderCourseId(orderObj.optString("or_kc_id"));
                                        bean.setOrderTextId(orderObj.optString("or_txt_id"));
                                        bean.setStatusDesc(orderObj.optString("status_desc"));
                                        bean.setAbbreviation(orderObj.optString("abbreviation"));
                                        bean.setImageThumb(orderObj.optString("image_slt"));
                                        // Each line item reuses OrderBean but fills only the five
                                        // course fields; a missing item_list still leaves an empty
                                        // list, not null, for setupItemList.
                                        List<OrderBean> itemList = new ArrayList<>();
                                        JSONArray itemArray = orderObj.optJSONArray("item_list");
                                        if (itemArray != null && itemArray.length() != 0) {
                                            for (int j = 0; j < itemArray.length(); j++) {
                                                OrderBean orderBean = new OrderBean();
                                                JSONObject itemObj = itemArray.optJSONObject(j);
                                                orderBean.setTextId(itemObj.optString("txt_id"));
                                                orderBean.setCourseName(itemObj.optString("kc_name"));
                                                orderBean.setCourseImage(itemObj.optString("kc_image"));
                                                orderBean.setTip(itemObj.optString("tip"));
                                                orderBean.setCourseMoney(itemObj.optString("cou_money"));
                                                itemList.add(orderBean);
                                            }
                                        }
                                        bean.setItemList(itemList);
                                        list.add(bean);

                                    }
                                }
                                // Read after the orders, so pageIndex for the next load-more is
                                // judged from this response's has_next_page; optBoolean gives
                                // false when the key is missing.
                                JSONObject paginationObj = dataObj.optJSONObject("pagination");
                                if (paginationObj != null) {
                                    paginationObj.optString("total");
                                    currentPage = paginationObj.optInt("current_page");
                                    hasNextPage = paginationObj.optBoolean("has_next_page");
                                }
                                // The parsed list crosses to the main thread only through this
                                // message and is not touched here afterwards.
                                handler.sendMessage(handler.obtainMessage(0, list));

                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(3, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body ends like any failure: message 1 was already sent, and
                        // case 3 shows the parser's message.
                        handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
                    }

                } else {
                    // Non-200 status: the body is closed unread and the HTTP reason phrase is
                    // shown.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(3, response.message()));
                }
            }
        });
    }

    public void initRecycler() {
        adapter = new OrderAdapter(context, orders);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Evaluated once, while orders is still empty, so the cache size set here is 0.
        recyclerView.setItemViewCacheSize(orders.size());
        // Stable ids here are the row positions returned by getItemId.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the loading text that the no-more-data path may have replaced.
        refreshHolder.setLoadingMoreText("加载中...");
        refreshHolder.showLoadingMoreProgress();
        pageIndex = 1;
        loadOrders();
        // Assigned after the request starts, yet before its result is handled, because the Handler
        // runs on this same main thread only after this method returns.
        loadMode = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // hasNextPage comes from the last parsed pagination block; when false, no request is sent
        // and message 2 closes the footer a second later.
        if (!hasNextPage) {
            refreshHolder.setLoadingMoreText("没有更多数据了");
            refreshHolder.hideLoadingMoreProgress();
            handler.sendEmptyMessageDelayed(2, 1000);
            return true;
        } else {
            // The page is advanced before the request. A failed load-more steps pageIndex back
            // (handler case 3), so the next one asks for the same page.
            pageIndex++;
            loadOrders();
            loadMode = 2;
        }

        // Both branches return true; in each, the loading-more state is later closed by
        // endLoadingMore in the Handler.
        return true;
    }


    /**
     * Draws one row per order, each holding its own nested RecyclerView of line items; the list it
     * reads is the fragment's shared orders list.
     */
    public static class OrderAdapter extends RecyclerView.Adapter {
        Context context;
        List<OrderBean> orders;
        /**
         * Optional; taps and long presses on a row only call these when they have been set.
         */
        OrderAdapter.OnItemClickListener itemClickListener;
        OrderAdapter.OnItemLongClickListener itemLongClickListener;
        /**
         * Written by OrderHolder's constructor and again in bindOrder just before setupItemList,
         * which reads it as its target.
         */
        RecyclerView innerRecyclerView;
        ItemAdapter innerAdapter;

        public interface OnItemClickListener {
            public void onItemClick(View view, int position, OrderBean orderBean);
        }

        public interface OnItemLongClickListener {
            public void onItemLongClick(View view, int position, OrderBean orderBean);
        }


        public void setOnItemClickListener(OrderAdapter.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setOnItemLongClickListener(OrderAdapter.OnItemLongClickListener itemLongClickListener) {
            this.itemLongClickListener = itemLongClickListener;
        }

        public OrderAdapter(Context context, List<OrderBean> orders) {
            this.context = context;
            this.orders = orders;
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so ids follow positions rather than orders.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindOrder((OrderHolder) holder, position);

        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every position its own view type, so RecyclerView
            // builds a separate holder per position instead of reusing a row made for another.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createOrderHolder(parent, viewType);
        }

        public OrderHolder createOrderHolder(ViewGroup parent, int viewType) {
            // viewType is passed in but not used to choose a layout; every row uses the same one.
            return new OrderHolder(LayoutInflater.from(context).inflate(R.layout.list_4_1, parent, false));
        }

        public void bindOrder(OrderHolder holder, int position) {
            holder.createdTimeView.setText("创建时间：" + orders.get(position).getOrderTime());
            holder.orderNumView.setText("订单号：" + orders.get(position).getOrderNumber());
            holder.titleView.setText(orders.get(position).getStatusDesc());
            // State "4" gets a blue title and a visible pay button; any other state hides the
            // button with INVISIBLE, keeping its space. Both branches set both values so a rebound
            // holder does not keep an earlier order's look.
            if (orders.get(position).getOrderState().equals("4")) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.app_blue));
                holder.payButton.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.app_black));
                holder.payButton.setVisibility(View.INVISIBLE);
            }
            // State "2" shows the extra status text; otherwise it is GONE and takes no space.
            if (orders.get(position).getOrderState().equals("2")) {
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
            holder.totalView.setText("总金额：" + orders.get(position).getOrTotal() + "元");
            // The listener captures the bound position. Example: tapping pay on row 3 starts
            // F35Activity with that order's total as extra c plus its id and number, then
            // broadcasts an intent with action finish.
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, F35Activity.class);
                    intent.putExtra("c", orders.get(position).getOrTotal());
                    intent.putExtra("order_id", orders.get(position).getOrderId());
                    intent.putExtra("or_number", orders.get(position).getOrderNumber());
                    context.startActivity(intent);
                    context.sendBroadcast(new Intent("finish"));
                }
            });
            // With 5 orders, only position 4 hides its divider, so no divider follows the last
            // row.
            if(position==orders.size()-1){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
            // These two lines must stay together: setupItemList takes its target from this field,
            // not from a parameter.
            innerRecyclerView = holder.itemRecyclerView;
            setupItemList(orders.get(position).getItemList());
        }


        /**
         * Builds a fresh ItemAdapter and layout manager on every bind, replacing whatever the
         * nested list showed before.
         */
        public void setupItemList(List<OrderBean> itemList) {
            innerAdapter = new ItemAdapter(context, itemList);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            innerRecyclerView.setLayoutManager(layoutManager);
            innerRecyclerView.setItemViewCacheSize(itemList.size());
            innerAdapter.setHasStableIds(true);
            innerRecyclerView.setAdapter(innerAdapter);
        }

        public class OrderHolder extends RecyclerView.ViewHolder {
            TextView createdTimeView, orderNumView, titleView, statusView, totalView;
            Button payButton;
            View divider;
            RecyclerView itemRecyclerView;

            public OrderHolder(final View view) {
                super(view);
                createdTimeView = (TextView) view.findViewById(R.id.textView1);
                orderNumView = (TextView) view.findViewById(R.id.textView2);
                titleView = (TextView) view.findViewById(R.id.textView3);
                statusView = (TextView) view.findViewById(R.id.textView4);
                totalView = (TextView) view.findViewById(R.id.textView5);
                // OrderHolder has no field of this name, so this writes the enclosing adapter's
                // innerRecyclerView, which bindOrder later overwrites with the row being bound.
                innerRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                itemRecyclerView = innerRecyclerView;
                payButton = (Button) view.findViewById(R.id.button);
                divider = view.findViewById(R.id.view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // Looks up the order by the holder's adapter position at tap time, not
                            // the position captured at bind time.
                            itemClickListener.onItemClick(v, getAdapterPosition(), orders.get(getAdapterPosition()));
                        }
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (itemLongClickListener != null) {
                            itemLongClickListener.onItemLongClick(v, getAdapterPosition(), orders.get(getAdapterPosition()));
                        }
                        // Returning true consumes the long press even when no listener is set.
                        return true;
                    }
                });
            }
        }

        /**
         * Shows one order's line items with the same patterns as OrderAdapter: position-based ids
         * and view types, and optional click and long-click listeners of its own.
         */
        public static class ItemAdapter extends RecyclerView.Adapter {
            Context context;
            List<OrderBean> items;
            OrderAdapter.ItemAdapter.OnItemClickListener itemClickListener;
            OrderAdapter.ItemAdapter.OnItemLongClickListener itemLongClickListener;

            public interface OnItemClickListener {
                public void onItemClick(View view, int position, OrderBean orderBean);
            }

            public interface OnItemLongClickListener {
                public void onItemLongClick(View view, int position, OrderBean orderBean);
            }


            public void setOnItemClickListener(OrderAdapter.ItemAdapter.OnItemClickListener itemClickListener) {
                this.itemClickListener = itemClickListener;
            }

            public void setOnItemLongClickListener(OrderAdapter.ItemAdapter.OnItemLongClickListener itemLongClickListener) {
                this.itemLongClickListener = itemLongClickListener;
            }

            public ItemAdapter(Context context, List<OrderBean> items) {
                this.context = context;
                this.items = items;
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((OrderAdapter.ItemAdapter.ItemHolder) holder, position);

            }

            @Override
            public int getItemViewType(int position) {
                // Like the outer adapter, each position gets its own view type and therefore its
                // own holder.
                return position;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createItemHolder(parent, viewType);
            }

            public OrderAdapter.ItemAdapter.ItemHolder createItemHolder(ViewGroup parent, int viewType) {
                return new OrderAdapter.ItemAdapter.ItemHolder(LayoutInflater.from(context).inflate(R.layout.list_4_5, parent, false));
            }

            public void bindItem(OrderAdapter.ItemAdapter.ItemHolder holder, int position) {
                // Glide loads the course image into the cover view, showing the grey drawable
                // until it arrives.
                Glide.with(context).load(items.get(position).getCourseImage()).apply(new RequestOptions().placeholder(R.drawable.grey)).into(holder.coverView);
                holder.titleView.setText(items.get(position).getCourseName());
                // The amount is the raw cou_money string from the response, framed by the label
                // and the yuan unit.
                holder.priceView.setText("金额："+items.get(position).getCourseMoney() + "元");
            }

            public class ItemHolder extends RecyclerView.ViewHolder {
                TextView titleView, priceView;
                ImageView coverView;

                public ItemHolder(final View view) {
                    super(view);
                    titleView = (TextView) view.findViewById(R.id.textView1);
                    priceView = (TextView) view.findViewById(R.id.textView2);
                    coverView = (ImageView) view.findViewById(R.id.imageView);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                // Looks up the item by the holder's adapter position at tap time.
                                itemClickListener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                            }
                        }
                    });
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (itemLongClickListener != null) {
                                itemLongClickListener.onItemLongClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                            }
                            // Returning true consumes the long press whether or not a listener is
                            // set.
                            return true;
                        }
                    });
                }
            }
        }
    }

}
