/*
 * Shows a paged list of commission records for the stored user, requested with tg_flows=2, inside
 * a pull-to-refresh layout whose delegate is this fragment. Each refresh or load-more sets page
 * and loadMode. loadIncome then runs the OkHttp call, whose callbacks report back only through
 * handler messages, so items, the adapter and the refresh layout are changed only on the main
 * thread. The handler reads loadMode to decide whether a page replaces or extends items.
 * hasNextPage from the latest response decides whether a load-more sends a request at all. The
 * nested adapter draws the same items list the handler fills.
 */
package app.order.ui;

import app.main.ApiConstants;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import zff.zczh.R;
import app.main.BaseFragment;
import app.util.LsShareDataHelper;
import zff.zczh.fy1.widget.RefreshViewHolder;
import zff.zczh.fy1.activity.F44Activity;
import zff.zczh.fy1.model.OrderBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionExpenseFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    BGARefreshLayout refreshLayout;
    RecyclerView recyclerView;
    Context context;
    RefreshViewHolder refreshHolder;
    IncomeAdapter adapter;
    List<OrderBean> items = new ArrayList<>();
    /**
     * Page number sent as p; starts at 1 and each refresh sets it back to 1.
     */
    int page = 1;
    /**
     * 1 while a refresh is the latest request, 2 for a load-more, -1 before any request; the
     * handler uses it to pick endRefreshing or endLoadingMore and whether to clear items.
     */
    int loadMode = -1;
    String userId;
    /**
     * Written from data.total_income on the OkHttp callback thread for each successful response.
     */
    String totalIncome;
    /**
     * Starts false and changes only when a response has a pagination object, so a response without
     * one keeps the previous value.
     */
    boolean hasNextPage;
    /**
     * Replaced in initRefresh by the handler that processes results; this first instance has no
     * handleMessage of its own.
     */
    Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f41, container, false);

        // Order matters: initRefresh needs the views from bindViews and starts the first refresh
        // before initRecyclerView creates adapter, which works because results arrive as later
        // main-thread messages, after onCreateView has returned.
        bindViews(view);
        initRefresh();
        setupExtras();
        initRecyclerView();

        return view;
    }

    /**
     * Empty hook run between initRefresh and initRecyclerView.
     */
    public void setupExtras() {

    }

    public void bindViews(View view) {
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    public void initRefresh(){
        // The host activity, used later by loadIncome, the toasts and the adapter, so initRefresh
        // must run before any of them.
        context = getActivity();
        refreshHolder = new RefreshViewHolder(context, true, true);
        refreshLayout.setRefreshViewHolder(refreshHolder);
        refreshHolder.setLoadingMoreText("加载中...");
        refreshLayout.setDelegate(this);

        // what: 0 = page loaded, 1 = request finished, 2 = stop load-more, 3 = show message
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs on the main thread, so loadMode is always the value the delegate set, even
                // though the delegate assigns it after enqueuing the request.
                switch(msg.what){
                    case 0:
                        // Example: 10 rows shown, a load-more returns 10 more and 20 are shown; a
                        // refresh that returns 10 leaves exactly 10.
                        if (loadMode == 1){
                            items.clear();
                            refreshLayout.endRefreshing();
                        }else {
                            refreshLayout.endLoadingMore();
                        }
                        List<OrderBean> list = (List<OrderBean>) msg.obj;
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                        break;
                    // Sent first for every finished request, success or failure, so the spinner
                    // stops before the page or error message is handled.
                    case 1:
                        if (loadMode == 1) refreshLayout.endRefreshing();
                        else refreshLayout.endLoadingMore();
                        break;
                    // Sent with a one-second delay when there is no next page, so the no-more-data
                    // text stays visible before the footer closes.
                    case 2:
                        refreshLayout.endLoadingMore();
                        break;
                    // Example: pages 1 to 3 shown, a load-more asks for p=4 and fails, page goes
                    // back to 3, and the next load-more asks for 4 again.
                    case 3:
                        // Every failed request ends here; a failed load-more gives its page back.
                        if (loadMode == 2) page --;
                        Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // The layout calls onBGARefreshLayoutBeginRefreshing, which fetches page 1.
        refreshLayout.beginRefreshing();
    }

    /**
     * Reads user_id on every call, with an empty string as the default, builds the GET URL for the
     * current page and enqueues it; the callbacks set totalIncome and hasNextPage directly and
     * send everything else to the handler.
     */
    public void loadIncome(){
        userId = (String) LsShareDataHelper.getValue(context,
                "user_id","");
        String url = ApiConstants.BASE_URL + "V2/User/commission?user_id="+userId+"&tg_flows=2&p="+page;

        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Log.i("url", url);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure sends 1 then 3: the spinner stops, the error text is toasted
                // and a failed load-more gives its page back.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // HTTP status and the JSON code are checked separately: a non-200 status toasts
                // response.message(), while a JSON code other than 200 toasts the server's msg.
                handler.sendEmptyMessage(1); int code = response.code();
                if (code == 200){
                    try {
                        String msg = null;
                        JSONObject data;
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int resultCode = jsonObject.optInt("code");
                        msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());

                        if (resultCode != 200){
                            handler.sendMessage(handler.obtainMessage(3, msg));
                            return;
                        }

                        data = jsonObject.optJSONObject("data");
                        // Without data no page message is sent, so the list stays as it was;
                        // message 1 has already stopped the spinner.
                        if (data == null){
                            return;
                        }

                        totalIncome = data.optString("total_income");

                        List<OrderBean> objects = new ArrayList();
                        JSONArray incomes = data.optJSONArray("income");
                        // A missing or empty income array still leads to an empty page being sent,
                        // so a refresh then clears the list.
                        if (incomes == null || incomes.length() <= 0){
                        }else {
                            for (int i = 0; i < incomes.length(); i ++){
                                OrderBean income = new OrderBean();
                                // Missing fields become empty strings through optString.
                                JSONObject json = incomes.optJSONObject(i);

                                income.setFlows(json.optString("tg_flows"));
                                income.setContent(json.optString("tg_centent"));
                                income.setPayment(json.optString("tg_payment"));
                                income.setTime(json.optString("tg_time"));
                                income.setFlowsDesc(json.optString("tg_flows_desc"));

                                objects.add(income);
                            }
                        }

                        JSONObject pagination = data.optJSONObject("pagination");
                        if (pagination == null){

                        }else {
                            pagination.optString("total");
                            pagination.optString("current_page");
                            // optBoolean gives false when has_next_page is absent, which stops
                            // later load-mores from sending requests.
                            hasNextPage = pagination.optBoolean("has_next_page");
                        }

                        // Sent after hasNextPage is updated, so the next load-more decision
                        // already sees this page's value.
                        handler.sendMessage(handler.obtainMessage(0, objects));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
                    }
                }else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(3, response.message()));
                }
            }
        });
    }

    public void initRecyclerView(){
        // The adapter keeps the same list object the handler fills, so notifyDataSetChanged is
        // enough to show new pages.
        adapter = new IncomeAdapter(context, items);
        LinearLayoutManager manager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the loading text and progress, which the no-more-data branch of load-more
        // replaces.
        refreshHolder.setLoadingMoreText("加载中...");
        refreshHolder.showLoadingMoreProgress();
        // A refresh always restarts from page 1; load-more increments from whatever page was last
        // loaded.
        page = 1;
        loadIncome();
        loadMode = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With no next page no request is made, and the delayed message 2 ends the load-more
        // state.
        if (!hasNextPage){
            refreshHolder.setLoadingMoreText("没有更多数据了");
            refreshHolder.hideLoadingMoreProgress();
            handler.sendEmptyMessageDelayed(2, 1000);
            return true;
        }
        // Raised before the request, e.g. from 2 to 3 so p=3 is fetched.
        page ++;
        loadIncome();
        loadMode = 2;
        return true;
    }

    /**
     * Binds each OrderBean to a list_4_3 row and passes taps and long presses to the listeners set
     * through the setters, when any are set.
     */
    public static class IncomeAdapter extends RecyclerView.Adapter<IncomeAdapter.IncomeViewHolder>{

        List<OrderBean> items;
        Context context;
        F44Activity.CommissionAdapter.ItemClickListener clickListener;
        F44Activity.CommissionAdapter.ItemLongClickListener longClickListener;

        public void setClickListener(F44Activity.CommissionAdapter.ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setLongClickListener(F44Activity.CommissionAdapter.ItemLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        public interface ClickListener{
            void onClick(View view, int position, OrderBean data);
        }

        public interface LongClickListener{
            void onLongClick(View view, int position, OrderBean data);
        }

        public IncomeAdapter(Context context, List<OrderBean> items) {
            this.context = context;
            this.items = items;
        }

        public IncomeViewHolder newViewHolder(ViewGroup v, int i){
            return new IncomeViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.list_4_3, v,false)
            );
        }

        public void bindItem(IncomeViewHolder holder, int i){
            holder.content.setText(items.get(i).getContent());
            holder.type.setText(items.get(i).getFlowsDesc());
            holder.time.setText(items.get(i).getTime());
            holder.payment.setText(items.get(i).getPayment());

            // Rows whose flows description is exactly 收入 show the amount in app_blue; every other
            // description shows it in app_red.
            if(items.get(i).getFlowsDesc().equals("收入")) {
                holder.payment.setTextColor(context.getResources().getColor(R.color.app_blue));
            }else {
                holder.payment.setTextColor(context.getResources().getColor(R.color.app_red));
            }
        }

        @Override
        public IncomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return newViewHolder(viewGroup,i);
        }

        @Override
        public void onBindViewHolder(IncomeViewHolder incomeViewHolder, int i) {
            bindItem(incomeViewHolder,i);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class IncomeViewHolder extends RecyclerView.ViewHolder{
            TextView content;
            TextView type;
            TextView time;
            TextView payment;

            public IncomeViewHolder(View itemView) {
                super(itemView);
                content = (TextView) itemView.findViewById(R.id.textView1);
                type = (TextView) itemView.findViewById(R.id.textView2);
                time = (TextView) itemView.findViewById(R.id.textView3);
                payment = (TextView) itemView.findViewById(R.id.textView4);

                // getAdapterPosition is read at tap time, so the item passed is the one at the
                // row's current position in items.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener!= null){
                            clickListener.onItemClick(v,getAdapterPosition(),items.get(getAdapterPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener!= null){
                            longClickListener.onItemLongClick(v,getAdapterPosition(),items.get(getAdapterPosition()));
                        }
                        // Returning true consumes the long press even with no listener set, so no
                        // click follows it.
                        return true;
                    }
                });
            }
        }
    }
}
