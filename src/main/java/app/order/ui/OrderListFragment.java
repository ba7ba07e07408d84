/*
 * Shows the orders of the user whose id is stored under user_id as a paged list with
 * pull-to-refresh and load-more, each order row holding a nested list of its items. The refresh
 * layout's delegate callbacks set the page and call loadOrders, which fetches one page over HTTP
 * with OkHttp and parses the JSON on OkHttp's callback thread. Parsed results and errors reach the
 * main thread as Handler messages, where the shared orders list is cleared or extended and the
 * adapter is notified. OrderAdapter renders each order and, on every bind, installs a new
 * ItemAdapter in that row's nested RecyclerView.
 */
package app.order.ui;

import app.main.ApiConstants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import zff.zczh.R;
import app.main.BaseFragment;
import zff.zczh.fy1.activity.F35Activity;
import zff.zczh.fy1.model.OrderBean;
import app.util.LsShareDataHelper;
import zff.zczh.fy1.widget.RefreshViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh delegate. The page counter, load type and pagination flag are shared
 * between these callbacks and the Handler; all are changed on the main thread except currentPage
 * and hasNextPage, which the network callback writes.
 */
public class OrderListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    Context context;
    BGARefreshLayout refreshLayout;
    RecyclerView recyclerView;
    OrderAdapter adapter;
    RefreshViewHolder refreshHolder;
    String userId;
    /**
     * Starts false, so a load-more before any page has arrived with pagination data goes straight
     * to the no-more-data branch. It keeps its last value when a response has no pagination
     * object.
     */
    boolean hasNextPage;
    int currentPage;
    /**
     * The one list the adapter reads. Only the Handler changes it, on the main thread; parsed
     * pages arrive in separate lists carried by message 0.
     */
    List<OrderBean> orders = new ArrayList<>();

    /**
     * Page number sent as p. It is reset to 1 on refresh, incremented before each load-more, and
     * decremented again when a load-more fails.
     */
    int page = 1;
    /**
     * 1 for a refresh, 2 for a load-more, and -1 until the first delegate call. The Handler uses
     * it to decide whether to clear the list and which end-loading call to make.
     */
    int loadType = -1;
    /**
     * Replaced in setupRefresh by the subclass that handles the messages; until then it is a plain
     * Handler with no message handling.
     */
    Handler handler = new Handler();

    /**
     * setupRefresh runs before initRecyclerView, so the first refresh starts while adapter is
     * still null. This works because results come back as Handler messages, which run on the main
     * thread only after onCreateView has returned and the adapter exists.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f41, container, false);
        initViews(view);
        setupRefresh();
        initData();
        initRecyclerView();
        return view;
    }

    public void initViews(View view) {
        refreshLayout = view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    public void initData() {

    }

    /**
     * Needs refreshLayout from initViews. It stores the Activity as the context used by every
     * later Toast, request and adapter, installs the message handler, and then starts the first
     * refresh.
     */
    public void setupRefresh() {
        context = getActivity();

        refreshHolder = new RefreshViewHolder(context, true, true);
        refreshLayout.setRefreshViewHolder(refreshHolder);
        refreshHolder.setLoadingMoreText("加载中...");
        // Registers this fragment, so pulling down and scrolling to the bottom call the two
        // onBGARefreshLayout methods below.
        refreshLayout.setDelegate(this);

        // 0: orders loaded, 1: request finished, 2: end loading more, 3: show a message
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // A refresh replaces the list with page 1, so the old rows are dropped
                        // here, in the same main-thread step that adds the new page. A load-more
                        // only ends its indicator and appends.
                        if (loadType == 1) {
                            orders.clear();
                            recyclerView.removeAllViews();
                            recyclerView.requestLayout();
                            refreshLayout.endRefreshing();
                        } else {
                            refreshLayout.endLoadingMore();
                        }
                        // The list built by loadOrders on the network thread. Message 0 is only
                        // posted with a List<OrderBean>, which may be empty.
                        List<OrderBean> newOrders = (List<OrderBean>) msg.obj;
                        orders.addAll(newOrders);
                        adapter.notifyDataSetChanged();
                        break;
                    // Posted first on every response and failure, before message 0 or 3. The
                    // indicator therefore stops even when no data message follows, as when a
                    // code-200 body has no data object.
                    case 1:
                        if (loadType == 1) {
                            refreshLayout.endRefreshing();
                        } else {
                            refreshLayout.endLoadingMore();
                        }
                        break;
                    // Posted one second after a load-more finds no next page, so the no-more-data
                    // text stays visible briefly before the indicator closes.
                    case 2:
                        refreshLayout.endLoadingMore();
                        break;
                    case 3:
                        // A failed request ends here; a failed load-more gives its page back.
                        if (loadType == 2) page--;
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // Starts a refresh, which makes the layout call onBGARefreshLayoutBeginRefreshing, so the
        // first page loads as soon as the view is set up.
        refreshLayout.beginRefreshing();
    }

    /**
     * Requests the current page asynchronously and returns at once. Callers set loadType after
     * this call; that is still in time, because the callbacks only reach the fragment through
     * Handler messages handled later on the main thread.
     */
    public void loadOrders() {
        // Read again on every request. With nothing stored, the default empty string is sent as
        // user_id.
        userId = (String) LsShareDataHelper.getValue(context, "user_id", "");
        String url = ApiConstants.BASE_URL + "V2/User/order?user_id=" + userId + "&p=" + page + "&or_state=0";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Log.i("url", url);
        // enqueue runs both callbacks on an OkHttp worker thread, so neither touches views or the
        // orders field directly; every result is posted to handler instead.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A network failure ends the indicator, then shows the exception message in a
                // Toast. Message 3 also rolls page back when this was a load-more.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // Only HTTP 200 is parsed. Any other status closes the body and shows the HTTP
                // reason phrase.
                if (response.code() == 200) {
                    try {
                        // Reads the whole body as UTF-8 text. bytes() consumes the body, so it can
                        // be read only once.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        // The app-level code inside the JSON is separate from the HTTP status. Any
                        // value but 200 shows the server's msg text in a Toast.
                        if (code == 200) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            if (dataObject != null) {
                                // This local list shadows the orders field. It is filled here and
                                // handed to the main thread in message 0, so the field is never
                                // touched off the main thread.
                                List<OrderBean> orders = new ArrayList<>();
                                JSONArray ordersArray = dataObject.optJSONArray("orders");
                                // A missing or empty orders array still leads to message 0, with
                                // an empty list. On a refresh, that clears the screen.
                                if (ordersArray != null && ordersArray.length() > 0) {
                                    for (int i = 0; i < ordersArray.length(); i++) {
                                        OrderBean order = new OrderBean();
                                        JSONObject object = ordersArray.optJSONObject(i);
                                        order.setOrderId(object.optString("or_id"));
                                        order.setOrderNumber(object.optString("or_number"));
                                        order.setOrTotal(object.optDouble("or_total"));
                                        order.setPaidTotal(object.optString("or_sftotal"));
                                        order.setPointsTotal(object.optString("or_jiftotal"));
                                        order.setState(object.optString("or_state"));
                                        order.setTime(object.optString("or_time"));
                                        order.setCourseId(object.optString("or_kc_id"));
                                        order.setTxtId(object.optString("or_txt_id"));
                                        order.setStatusDesc(object.optString("status_desc"));
                                        order.setAbbreviation(object.optString("abbreviation"));
                                        order.setImageThumb(object.optString("image_slt"));
                                        // Each order's lines are also OrderBean objects, filled
                                        // only through the item setters. An order without
                                        // item_list is given an empty list rather than none.
                                        List<OrderBean> items = new ArrayList<>();
                                        JSONArray itemArray = object.optJSONArray("item_list");
                                        if (itemArray != null && itemArray.length() != 0) {
                                            for (int index = 0; index < itemArray.length(); index++) {
                                                OrderBean item = new OrderBean();
                                                JSONObject itemObject = itemArray.optJSONObject(index);
                                                item.setItemTxtId(itemObject.optString("txt_id"));
                                                item.setCourseName(itemObject.optString("kc_name"));
                                                item.setCourseImage(itemObject.optString("kc_image"));
                                                item.setTip(itemObject.optString("tip"));
                                                item.setCouMoney(itemObject.optString("cou_money"));
                                                items.add(item);
                                            }
                                        }
                                        order.setItems(items);
                                        orders.add(order);
                                    }
                                }
                                // Pagination is read after the orders and before message 0 is
                                // posted, so hasNextPage is already updated when the Handler
                                // appends the page.
                                JSONObject paginationObject = dataObject.optJSONObject("pagination");
                                if (paginationObject != null) {
                                    paginationObject.optString("total");
                                    currentPage = paginationObject.optInt("current_page");
                                    hasNextPage = paginationObject.optBoolean("has_next_page");
                                }
                                handler.sendMessage(handler.obtainMessage(0, orders));
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(3, msg));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON ends in a Toast showing the parser's message.
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
                    }
                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(3, response.message()));
                }
            }
        });
    }

    /**
     * Binds the adapter to the same orders list instance the Handler fills, so addAll followed by
     * notifyDataSetChanged is enough to show new rows.
     */
    public void initRecyclerView() {
        adapter = new OrderAdapter(context, orders);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        // orders is still empty when this runs, so the view cache size is set to 0.
        recyclerView.setItemViewCacheSize(orders.size());
        // The stable ids are the positions themselves, because getItemId returns position.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the footer text and spinner that an earlier no-more-data branch replaced and
        // hid, so a later load-more shows the loading text again.
        refreshHolder.setLoadingMoreText("加载中...");
        refreshHolder.showLoadingMoreProgress();
        // Always restarts from page 1; message 0 then clears the old rows before adding the new
        // ones.
        page = 1;
        loadOrders();
        loadType = 1;
    }

    /**
     * Returns true in both branches, letting the layout enter its loading-more state. Message 2
     * ends that state when there is no next page; otherwise message 1 or 0 ends it after the
     * request.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (!hasNextPage) {
            refreshHolder.setLoadingMoreText("没有更多数据了");
            refreshHolder.hideLoadingMoreProgress();
            handler.sendEmptyMessageDelayed(2, 1000);
            return true;
        } else {
            // Example: with page 3 loaded and has_next_page true, page becomes 4 and p=4 is
            // requested. If that request fails, message 3 sets page back to 3.
            page++;
            loadOrders();
            loadType = 2;
            return true;
        }
    }

    /**
     * Adapter for the order rows. It holds the fragment's list by reference, and each bound row
     * installs a new ItemAdapter in its nested list.
     */
    public static class OrderAdapter extends RecyclerView.Adapter {

        Context context;
        List<OrderBean> orders;
        OnOrderClickListener clickListener;
        OnOrderLongClickListener longClickListener;
        /**
         * Scratch fields pointing at the nested list and adapter of the row bound most recently;
         * every bind overwrites them.
         */
        RecyclerView itemRecyclerView;
        ItemAdapter itemAdapter;

        /**
         * Using the position as the view type makes every row its own type, so a holder created
         * for one position is only recycled back into that same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createOrderHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindOrderHolder((OrderHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public interface OnOrderClickListener {
            void onOrderClick(View v, int position, OrderBean order);
        }

        public void setOnItemClickListener(OnOrderClickListener listener) {
            this.clickListener = listener;
        }

        public interface OnOrderLongClickListener {
            void onOrderLongClick(View v, int position, OrderBean order);
        }

        public void setOnItemLongClickListener(OnOrderLongClickListener listener) {
            this.longClickListener = listener;
        }

        public OrderAdapter(Context context, List<OrderBean> orders) {
            this.context = context;
            this.orders = orders;
        }

        /**
         * Holds the views of one order row. Its listeners look up the order with
         * getAdapterPosition at click time, not with the position it was bound at.
         */
        public class OrderHolder extends RecyclerView.ViewHolder {

            Button payButton;
            TextView createTimeText;
            TextView orderNumberText;
            TextView titleText;
            TextView stateText;
            TextView totalText;
            View divider;
            RecyclerView itemRecyclerView;

            public OrderHolder(View itemView) {
                super(itemView);
                createTimeText = itemView.findViewById(R.id.textView1);
                orderNumberText = itemView.findViewById(R.id.textView2);
                titleText = itemView.findViewById(R.id.textView3);
                stateText = itemView.findViewById(R.id.textView4);
                totalText = itemView.findViewById(R.id.textView5);
                itemRecyclerView = itemView.findViewById(R.id.recyclerView);
                payButton = itemView.findViewById(R.id.button);
                divider = itemView.findViewById(R.id.view);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onOrderClick(view, getAdapterPosition(), orders.get(getAdapterPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longClickListener != null) {
                            longClickListener.onOrderLongClick(view, getAdapterPosition(), orders.get(getAdapterPosition()));
                        }
                        // Returning true consumes the long press even when no listener is set, so
                        // no plain click follows it.
                        return true;
                    }
                });
            }
        }

        /**
         * viewType is ignored; every order row inflates list_4_1.
         */
        public OrderHolder createOrderHolder(ViewGroup parent, int viewType) {
            return new OrderHolder(LayoutInflater.from(context).inflate(R.layout.list_4_1, parent, false));
        }

        /**
         * Every bind sets the colour and visibility in both branches, because the holder's views
         * keep whatever the previous bind set.
         */
        public void bindOrderHolder(OrderHolder holder, final int position) {
            holder.createTimeText.setText("创建时间：" + orders.get(position).getTime());
            holder.orderNumberText.setText("订单号：" + orders.get(position).getOrderNumber());
            holder.titleText.setText(orders.get(position).getStatusDesc());
            // State 4 gets the blue title and a visible pay button. Other states hide the button
            // with INVISIBLE, which keeps its space in the row.
            if (orders.get(position).getState().equals("4")) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.app_blue));
                holder.payButton.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.app_black));
                holder.payButton.setVisibility(View.INVISIBLE);
            }
            // stateText is shown only for state 2. It uses GONE otherwise, so it then takes no
            // space.
            if (orders.get(position).getState().equals("2")) {
                holder.stateText.setVisibility(View.VISIBLE);
            } else {
                holder.stateText.setVisibility(View.GONE);
            }
            // getOrTotal is the double parsed with optDouble. For example, 99.5 shows as
            // 总金额：99.5元, while a missing or unparseable or_total shows as 总金额：NaN元.
            holder.totalText.setText("总金额：" + orders.get(position).getOrTotal() + "元");
            // The listener captures the bind-time position. It passes the total under the extra
            // name c, together with order_id and or_number.
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, F35Activity.class);
                    intent.putExtra("c", orders.get(position).getOrTotal());
                    intent.putExtra("order_id", orders.get(position).getOrderId());
                    intent.putExtra("or_number", orders.get(position).getOrderNumber());
                    context.startActivity(intent);
                    // Sent after startActivity, with the bare action string finish and no extras.
                    context.sendBroadcast(new Intent("finish"));
                }
            });

            // Only the last row hides its divider. After a load-more, notifyDataSetChanged rebinds
            // the previous last row, so its divider reappears.
            if (position == orders.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // setupItemRecycler reads the adapter's itemRecyclerView, so it is pointed at this
            // row's nested list first.
            itemRecyclerView = holder.itemRecyclerView;
            setupItemRecycler(orders.get(position).getItems());
        }

        /**
         * Needs itemRecyclerView pointed at the target row first. It builds a new ItemAdapter and
         * layout manager on every bind, replacing whatever the nested list showed before.
         */
        public void setupItemRecycler(List<OrderBean> items) {
            itemAdapter = new ItemAdapter(context, items);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            itemRecyclerView.setLayoutManager(manager);
            // Unlike the outer list, items is already filled here, so the cache can hold every
            // item row; 3 items give a cache size of 3.
            itemRecyclerView.setItemViewCacheSize(items.size());
            itemAdapter.setHasStableIds(true);
            itemRecyclerView.setAdapter(itemAdapter);
        }

        /**
         * Adapter for the lines inside one order, created on each bind by setupItemRecycler. Like
         * OrderAdapter, it uses the position as both view type and stable id.
         */
        public static class ItemAdapter extends RecyclerView.Adapter {

            Context context;
            List<OrderBean> items;
            OnItemClickListener itemClickListener;
            OnItemLongClickListener itemLongClickListener;

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createItemHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItemHolder((ItemHolder) holder, position);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            public interface OnItemClickListener {
                void onItemClick(View v, int position, OrderBean order);
            }

            public void setOnItemClickListener(OnItemClickListener listener) {
                this.itemClickListener = listener;
            }

            public interface OnItemLongClickListener {
                void onItemLongClick(View v, int position, OrderBean order);
            }

            public void setOnItemLongClickListener(OnItemLongClickListener listener) {
                this.itemLongClickListener = listener;
            }

            public ItemAdapter(Context context, List<OrderBean> items) {
                this.context = context;
                this.items = items;
            }

            /**
             * Like OrderHolder, its listeners resolve the item with getAdapterPosition when the
             * click happens, and a long press is always consumed.
             */
            public class ItemHolder extends RecyclerView.ViewHolder {

                TextView nameText;
                TextView priceText;
                ImageView coverImage;

                public ItemHolder(View itemView) {
                    super(itemView);
                    nameText = itemView.findViewById(R.id.textView1);
                    priceText = itemView.findViewById(R.id.textView2);
                    coverImage = itemView.findViewById(R.id.imageView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
                            }
                        }
                    });
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (itemLongClickListener != null) {
                                itemLongClickListener.onItemLongClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
                            }
                            return true;
                        }
                    });
                }
            }

            /**
             * viewType is ignored; every item row inflates list_4_5.
             */
            public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
                return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.list_4_5, parent, false));
            }

            public void bindItemHolder(ItemHolder holder, int position) {
                // Glide shows the grey drawable until the course image loads. The request is tied
                // to context, which here is the fragment's Activity.
                Glide.with(context).load(items.get(position).getCourseImage()).apply(new RequestOptions().placeholder(R.drawable.grey)).into(holder.coverImage);
                holder.nameText.setText(items.get(position).getCourseName());
                // For example, a cou_money of "20" shows as 金额：20元, and a missing field gives
                // 金额：元, since optString defaults to an empty string.
                holder.priceText.setText("金额：" + items.get(position).getCouMoney() + "元");
            }
        }
    }
}
