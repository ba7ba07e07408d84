/*
 * Shows a paged list of the user's orders behind a BGARefreshLayout that drives pull-to-refresh
 * and load-more, and each order has its own nested list of items. The two delegate methods set
 * page and loadState and call loadOrders. loadOrders fetches one page with or_state=2 on an OkHttp
 * thread, parses the orders and their item_list into OrderBean objects, and posts the list to a
 * main-thread Handler. That Handler reads loadState to decide whether to replace or append the
 * shared orders list and which animation to end. OrderAdapter renders each order row and builds a
 * fresh ProductAdapter for the row's items on every bind.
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
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * The fragment is its own refresh delegate, so every network load starts in the two
 * onBGARefreshLayout methods below.
 */
public class OrderListFragment3 extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    RecyclerView recyclerView;
    OrderAdapter adapter;
    /**
     * Shared with OrderAdapter by reference. The handler clears and fills this same list and then
     * calls notifyDataSetChanged, so the adapter sees the change without being handed a new list.
     */
    List<OrderBean> orders = new ArrayList<>();

    BGARefreshLayout refreshLayout;
    RefreshViewHolder refreshHolder;
    Handler handler = new Handler();
    /**
     * Page number sent as p: refresh sets it to 1, load-more adds 1 before the request, and a
     * failed load-more takes it back.
     */
    int page = 1;
    // 1 = refreshing, 2 = loading more
    int loadState = -1;
    Context context;

    String userId;
    /**
     * Stays false until a reply carries a pagination object, so a load-more tried before any page
     * has arrived takes the no-more branch. A reply without pagination keeps the values from the
     * previous page.
     */
    boolean hasNextPage;
    int currentPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_f41, container, false);
        // initRefresh starts the first refresh, and so calls loadOrders, before initRecyclerView
        // creates adapter. This works because handler case 0, the first use of adapter, runs on
        // the main thread only after onCreateView has returned.
        bindViews(view);
        initRefresh();
        initListeners();
        initRecyclerView();

        return view;
    }

    public void bindViews(View view) {

        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    public void initRefresh() {

        context = getActivity();
        // context is set before anything below that leads to loadOrders, which reads user_id
        // through it.
        refreshHolder = new RefreshViewHolder(context, true, true);
        refreshLayout.setRefreshViewHolder(refreshHolder);
        refreshHolder.setLoadingMoreText("加载中...");
        refreshLayout.setDelegate(this);
        // Built on the main thread, so its cases run on the UI thread for messages sent from
        // OkHttp callbacks. Codes: 0 means a page was loaded, 1 ends the running animation, 2 ends
        // load-more after the no-more notice, and 3 is an error toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Each response sends message 1 before message 0 through this same
                        // handler, so case 1 has already ended the animation and the calls here
                        // repeat it.
                        if (loadState == 1) {
                            orders.clear();
                            // On a refresh the old rows are dropped before the new page is added;
                            // on load-more the page is appended. Example: with 10 orders shown, a
                            // refresh returning 8 leaves 8 rows, and a load-more returning 5 then
                            // gives 13.
                            recyclerView.removeAllViews();
                            recyclerView.requestLayout();
                            refreshLayout.endRefreshing();
                        } else {
                            refreshLayout.endLoadingMore();
                        }
                        // msg.obj is the list built in loadOrders; an empty list on refresh leaves
                        // the screen empty.
                        List<OrderBean> newOrders = (List<OrderBean>) msg.obj;
                        orders.addAll(newOrders);
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        // Sent first on every reply and on failure, so the refresh or load-more
                        // indicator is ended whatever the outcome.
                        if (loadState == 1) {
                            refreshLayout.endRefreshing();
                        } else {
                            refreshLayout.endLoadingMore();
                        }
                        break;
                    case 2:
                        // In this code, message 2 is sent only from the no-more branch of
                        // load-more, 1000 ms after the notice is shown, so the notice stays
                        // visible for that second.
                        refreshLayout.endLoadingMore();
                        break;
                    case 3:
                        // A failed request ends here; a failed load-more gives its page back.
                        if (loadState == 2) page--;
                        String error = (String) msg.obj;
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // Starts the first load through the refresh delegate, the same path as a user pull.
        refreshLayout.beginRefreshing();
    }

    /**
     * Uses the current value of page and reports back only through handler messages. The caller
     * sets page beforehand, and loadState is read later, when those messages are handled.
     */
    public void loadOrders() {

        userId = (String) LsShareDataHelper.getValue(context, "user_id", "");
        int orState = 2;

        // Example: user_id 7 on page 2 gives "V2/User/order?user_id=7&p=2&or_state=2"; or_state is
        // fixed at 2 for every request from this list.
        String url = ApiConstants.BASE_URL + "V2/User/order?user_id=" + userId + "&p=" + page + "&or_state=" + orState;
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(url).get().build();
        Log.i("url", url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Ends the animation first; message 3 then toasts the error and, during a
                // load-more, steps page back.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // bytes() reads and closes the body; the text is decoded as UTF-8.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        // This endpoint signals success with JSON code 200, unlike the address
                        // endpoint's 0. Any other code goes to message 3 with the server's msg,
                        // which also rolls page back during a load-more.
                        if (code == 200) {
                            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                            // With no data object nothing is posted after message 1, so the list
                            // stays as it was and page is not rolled back.
                            if (dataJsonObject != null) {
                                List<OrderBean> newOrders = new ArrayList<>();
                                JSONArray orderJsonArray = dataJsonObject.optJSONArray("orders");
                                // A missing or empty orders array still posts an empty list, which
                                // on refresh clears the screen.
                                if (orderJsonArray != null && orderJsonArray.length() > 0) {
                                    for (int i = 0; i < orderJsonArray.length(); ++i) {
                                        OrderBean bean = new OrderBean();
                                        JSONObject orderJsonObject = orderJsonArray.optJSONObject(i);
                                        bean.setOrId(orderJsonObject.optString("or_id"));
                                        bean.setOrNumber(orderJsonObject.optString("or_number"));
                                        // optDouble gives NaN when or_total is absent or not a
                                        // number, and that NaN is what the row's total text and
                                        // the pay extra then carry.
                                        bean.setOrTotal(orderJsonObject.optDouble("or_total"));
                                        bean.setOrSfTotal(orderJsonObject.optString("or_sftotal"));
                                        bean.setOrJifTotal(orderJsonObject.optString("or_jiftotal"));
                                        bean.setOrState(orderJsonObject.optString("or_state"));
                                        bean.setOrTime(orderJsonObject.optString("or_time"));
                                        bean.setOrKcId(orderJsonObject.optString("or_kc_id"));
                                        bean.setOrTxtId(orderJsonObject.optString("or_txt_id"));
                                        bean.setStatusDesc(orderJsonObject.optString("status_desc"));
                                        bean.setAbbreviation(orderJsonObject.optString("abbreviation"));
                                        bean.setImageSlt(orderJsonObject.optString("image_slt"));

                                        // Each order gets its own list, empty when item_list is
                                        // missing or empty, so OrderAdapter can bind it without a
                                        // null check. Items reuse OrderBean with only the item
                                        // fields set.
                                        List<OrderBean> products = new ArrayList<>();
                                        JSONArray productJsonArray = orderJsonObject.optJSONArray("item_list");
                                        if (productJsonArray != null && productJsonArray.length() != 0) {
                                            for (int j = 0; j < productJsonArray.length(); ++j) {
                                                OrderBean product = new OrderBean();
                                                JSONObject productJsonObject = productJsonArray.optJSONObject(j);
                                                product.setTxtId(productJsonObject.optString("txt_id"));
                                                product.setKcName(productJsonObject.optString("kc_name"));
                                                product.setKcImage(productJsonObject.optString("kc_image"));
                                                product.setTip(productJsonObject.optString("tip"));
                                                product.setCouMoney(productJsonObject.optString("cou_money"));
                                                products.add(product);
                                            }
                                        }
                                        bean.setItemList(products);
                                        newOrders.add(bean);
                                    }
                                }

                                // current_page and has_next_page are updated only when pagination
                                // is present; has_next_page decides whether the next load-more
                                // sends a request at all.
                                JSONObject paginationJsonObject = dataJsonObject.optJSONObject("pagination");
                                if (paginationJsonObject != null) {
                                    paginationJsonObject.optString("total");
                                    currentPage = paginationJsonObject.optInt("current_page");
                                    hasNextPage = paginationJsonObject.optBoolean("has_next_page");
                                }
                                handler.sendMessage(handler.obtainMessage(0, newOrders));
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(3, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
                    }
                } else {
                    // The body is not read on a non-200 status, so it is closed here; the HTTP
                    // reason phrase is toasted through message 3.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(3, response.message()));
                }
            }
        });
    }

    /**
     * Hands the adapter the shared orders list, which it keeps as a reference, so the handler's
     * clear and addAll reach it.
     */
    public void initRecyclerView() {

        adapter = new OrderAdapter(context, orders);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);

        // No reply has arrived yet at this point, so orders.size() is 0 and the cache size set
        // here is 0.
        recyclerView.setItemViewCacheSize(orders.size());
        // setHasStableIds comes before setAdapter because RecyclerView throws
        // IllegalStateException if it is changed while the adapter has registered observers.
        adapter.setHasStableIds(true);  // 设置ID


        recyclerView.setAdapter(adapter);
    }

    public void initListeners() {

    }

    /**
     * Restores the footer text and progress from a previous no-more state before reloading page 1.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        refreshHolder.setLoadingMoreText("加载中...");
        refreshHolder.showLoadingMoreProgress();
        page = 1;
        loadOrders();
        // Assigned after loadOrders returns. That is enough, because the request's messages are
        // handled on this same main thread only after this method ends, so the handler sees 1.
        loadState = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // With no next page, no request is made and page is unchanged. The footer shows the
        // no-more text without progress, and delayed message 2 closes it after 1000 ms.
        if (hasNextPage == false) {
            refreshHolder.setLoadingMoreText("没有更多数据了");
            refreshHolder.hideLoadingMoreProgress();
            handler.sendEmptyMessageDelayed(2, 1000);
            return true;
        }

        // Example: after page 1 with has_next_page true, this sends p=2. If that request fails,
        // case 3 sets page back to 1, so the next pull asks for page 2 again.
        page += 1;
        loadOrders();
        loadState = 2;

        return true;
    }

    /**
     * Binds one row per order. getItemId and getItemViewType both return the position, so each id
     * is the row index and no two positions share a view type. As a result, a row's holder is
     * reused only at that same position.
     */
    public static class OrderAdapter extends RecyclerView.Adapter {

        Context context;
        List<OrderBean> orders;
        OrderClickListener clickListener;
        OrderLongClickListener longClickListener;
        /**
         * productAdapter and productRecyclerView are scratch fields shared by all rows. Each bind
         * points productRecyclerView at its row's list, and initProductList reads it straight
         * away, so those two steps must stay together.
         */
        ProductAdapter productAdapter;
        RecyclerView productRecyclerView;


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindOrderHolder((OrderHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createOrderHolder(parent, viewType);
        }

        public void setClickListener(OrderClickListener listener) {

            this.clickListener = listener;
        }

        public void setLongClickListener(OrderLongClickListener listener) {

            this.longClickListener = listener;
        }

        public OrderAdapter(Context context, List<OrderBean> orders) {

            this.context = context;
            this.orders = orders;
        }

        public OrderAdapter.OrderHolder createOrderHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.list_4_1, parent, false);
            return new OrderAdapter.OrderHolder(view);
        }

        public void bindOrderHolder(OrderAdapter.OrderHolder holder, final int position) {

            // The pay listener below captures this position and is replaced on every bind, so
            // after notifyDataSetChanged it follows the latest data.
            holder.createTimeText.setText("创建时间：" + orders.get(position).getOrTime());
            holder.orderNumberText.setText("订单号：" + orders.get(position).getOrNumber());
            holder.titleText.setText(orders.get(position).getStatusDesc());
            // State "4" shows the pay button and a blue title. INVISIBLE, unlike GONE, keeps
            // the button's space so rows line up. State "2" additionally shows the status tag.
            if (orders.get(position).getOrState().equals("4")) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.app_blue));
                holder.payButton.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.app_black));
                holder.payButton.setVisibility(View.INVISIBLE);
            }
            if (orders.get(position).getOrState().equals("2")) {
                holder.statusTag.setVisibility(View.VISIBLE);
            } else {
                holder.statusTag.setVisibility(View.GONE);
            }
            holder.totalText.setText("总金额：" + orders.get(position).getOrTotal() + "元");
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, F35Activity.class);
                    // The total goes as a double under "c", with the id and the order number as
                    // strings under the keys shown.
                    intent.putExtra("c", orders.get(position).getOrTotal());
                    intent.putExtra("order_id", orders.get(position).getOrId());
                    intent.putExtra("or_number", orders.get(position).getOrNumber());
                    context.startActivity(intent);

                    //发送广播
                    Intent intent2 = new Intent("finish");
                    // Sent right after startActivity; any receiver registered for the "finish"
                    // action gets it.
                    context.sendBroadcast(intent2);
                }
            });
            // Hides the divider under the last row only. Example: with 3 orders, position 2 hides
            // it and positions 0 and 1 show it; after a load-more, notifyDataSetChanged rebinds
            // the old last row so its divider comes back.
            if (position == orders.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // Each bind builds a new ProductAdapter and layout manager for this row's items.
            productRecyclerView = holder.productList;
            initProductList(orders.get(position).getItemList());
        }

        @Override
        public int getItemCount() {

            return orders.size();
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public int getItemViewType(int position) {

            return position;
        }

        public interface OrderClickListener {

            void onItemClick(View view, int position, OrderBean order);
        }

        public interface OrderLongClickListener {

            void onItemLongClick(View view, int position, OrderBean order);
        }

        /**
         * Non-static inner class, so its listeners read the enclosing adapter's orders and
         * listener fields at click time.
         */
        public class OrderHolder extends RecyclerView.ViewHolder {

            TextView createTimeText;
            TextView orderNumberText;
            TextView titleText;
            TextView statusTag;
            TextView totalText;
            Button payButton;
            View dividerView;
            RecyclerView productList;


            public OrderHolder(View itemView) {

                super(itemView);
                createTimeText = (TextView) itemView.findViewById(R.id.textView1);
                orderNumberText = (TextView) itemView.findViewById(R.id.textView2);
                titleText = (TextView) itemView.findViewById(R.id.textView3);
                statusTag = (TextView) itemView.findViewById(R.id.textView4);
                totalText = (TextView) itemView.findViewById(R.id.textView5);
                // This also writes the enclosing adapter's productRecyclerView; bindOrderHolder
                // overwrites it with this row's list before use.
                productRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
                productList = productRecyclerView;
                payButton = (Button) itemView.findViewById(R.id.button);
                dividerView = itemView.findViewById(R.id.view);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // clickListener and longClickListener stay null unless set through the
                        // setters, and while null a click does nothing.
                        if (clickListener != null) {
                            clickListener.onItemClick(view, getAdapterPosition(), orders.get(getAdapterPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longClickListener != null) {
                            longClickListener.onItemLongClick(view, getAdapterPosition(), orders.get(getAdapterPosition()));
                        }
                        // Returns true whether or not a listener is set, so a long press is always
                        // consumed and does not also fire the click.
                        return true;
                    }
                });
            }
        }

        /**
         * Static, so it gets its context and item list through the constructor; like OrderAdapter,
         * it uses per-position ids and view types.
         */
        public static class ProductAdapter extends RecyclerView.Adapter {

            Context context;
            List<OrderBean> products;
            ItemClickListener clickListener;
            ItemLongClickListener longClickListener;

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                bindProductHolder((ProductAdapter.ProductHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                return createProductHolder(parent, viewType);
            }

            public void setClickListener(ItemClickListener listener) {

                this.clickListener = listener;
            }

            public void setLongClickListener(ItemLongClickListener listener) {

                this.longClickListener = listener;
            }

            public ProductAdapter(Context context, List<OrderBean> products) {

                this.context = context;
                this.products = products;
            }

            public ProductAdapter.ProductHolder createProductHolder(ViewGroup parent, int viewType) {

                View view = LayoutInflater.from(context).inflate(R.layout.list_4_5, parent, false);
                return new ProductAdapter.ProductHolder(view);
            }

            public void bindProductHolder(ProductAdapter.ProductHolder holder, final int position) {

                // Glide shows the grey placeholder while the kc_image address loads into the cover
                // view.
                Glide.with(context).load(products.get(position).getKcImage()).apply(new RequestOptions().placeholder(R.drawable.grey)).into(holder.coverImage);
                holder.titleText.setText(products.get(position).getKcName());
                holder.priceText.setText("金额：" + products.get(position).getCouMoney() + "元");
            }

            @Override
            public int getItemCount() {

                return products.size();
            }

            @Override
            public long getItemId(int position) {

                return position;
            }

            @Override
            public int getItemViewType(int position) {

                return position;
            }

            public interface ItemClickListener {

                void onItemClick(View view, int position, OrderBean product);
            }

            public interface ItemLongClickListener {

                void onItemLongClick(View view, int position, OrderBean product);
            }

            /**
             * Inner class of ProductAdapter, so clicks read that adapter's products and listeners.
             * As in OrderHolder, a long press is consumed even with no listener.
             */
            public class ProductHolder extends RecyclerView.ViewHolder {


                TextView titleText;
                TextView priceText;
                ImageView coverImage;

                public ProductHolder(View itemView) {

                    super(itemView);

                    titleText = (TextView) itemView.findViewById(R.id.textView1);
                    priceText = (TextView) itemView.findViewById(R.id.textView2);
                    coverImage = (ImageView) itemView.findViewById(R.id.imageView);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                clickListener.onItemClick(view, getAdapterPosition(), products.get(getAdapterPosition()));
                            }
                        }
                    });

                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (longClickListener != null) {
                                longClickListener.onItemLongClick(view, getAdapterPosition(), products.get(getAdapterPosition()));
                            }
                            return true;
                        }
                    });
                }
            }
        }

        /**
         * Called from bindOrderHolder right after productRecyclerView is set. The cache size
         * equals the item count so all of a row's item views are kept; for example, 3 items give a
         * cache of 3.
         */
        public void initProductList(List<OrderBean> products) {

            productAdapter = new ProductAdapter(context, products);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);

            productRecyclerView.setLayoutManager(layoutManager);

            productRecyclerView.setItemViewCacheSize(products.size());
            // As in initRecyclerView, this is set before setAdapter, because changing it while
            // observers are registered throws.
            productAdapter.setHasStableIds(true);  // 设置ID

            productRecyclerView.setAdapter(productAdapter);
        }
    }
}
