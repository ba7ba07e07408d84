/*
 * Shows a paged list of commission records for the stored user with tg_flows=1, driven by a
 * pull-to-refresh layout whose delegate is this fragment. A refresh or load-more sets page and
 * loadType and calls requestIncome. Its OkHttp callbacks parse the response off the main thread
 * and post the result, an error text or a stop signal to handler. handler, on the main thread,
 * replaces or extends items by loadType and ends the matching spinner. The nested adapter renders
 * the same items list by reference, and hasNextPage from the last response decides whether a
 * load-more sends a request.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseFragment;
import app.util.LsShareDataHelper;
import zff.zczh.fy1.widget.RefreshViewHolder;
import zff.zczh.fy1.activity.F44Activity;
import zff.zczh.fy1.model.OrderBean;

/*我的佣金*/

public class CommissionIncomeFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

    Context context;
    BGARefreshLayout refreshLayout;
    RefreshViewHolder refreshViewHolder;
    RecyclerView recyclerView;
    IncomeAdapter adapter;
    List<OrderBean> items = new ArrayList<>();
    /**
     * Sent as p. A refresh sets it back to 1, and a load-more adds one before requesting and
     * takes it back if the request fails.
     */
    int page = 1;
    String userId;
    /**
     * 1 while a refresh is the latest request, 2 for a load-more, -1 before any; read by the
     * handler to choose clearing, the spinner to end, and whether to give a page back.
     */
    int loadType = -1;
    /**
     * Replaced in initRefresh by the handler that handles results; this instance handles no
     * messages itself.
     */
    Handler handler = new Handler();
    /**
     * Set from data.total_income on the callback thread for each successful response.
     */
    String totalIncome;
    /**
     * False until a response with pagination arrives; a response without pagination leaves it
     * unchanged.
     */
    boolean hasNextPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f41, container, false);
        // initRefresh needs the views found here, and it starts the first refresh before
        // initRecycler creates adapter; the result is a later main-thread message, so adapter
        // exists by then.
        initViews(view);
        initRefresh();
        initExtra();
        initRecycler();
        return view;
    }

    public void initViews(View view){
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    public void initRefresh(){
        // Stored for requestIncome, the toasts and the adapter, so initRefresh must run before
        // those.
        context = getActivity();
        refreshViewHolder = new RefreshViewHolder(context, true, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText("加载中...");
        refreshLayout.setDelegate(this);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                // Handled on the main thread, where loadType was set right after the request was
                // enqueued, so it always matches the request being answered.
                switch(msg.what){
                    case 0:
                        // A refresh page replaces items, a load-more page is appended: 10 rows
                        // plus a 10-row load-more gives 20, while a 10-row refresh gives 10.
                        if(loadType == 1){
                            items.clear();
                            refreshLayout.endRefreshing();
                        } else {
                            refreshLayout.endLoadingMore();
                        }
                        List<OrderBean> newItems = (List<OrderBean>) msg.obj;
                        items.addAll(newItems);
                        adapter.notifyDataSetChanged();
                        break;
                    // Arrives before the page or error message for every finished request, so the
                    // spinner is stopped in all cases.
                    case 1:
                        if(loadType == 1){
                            refreshLayout.endRefreshing();
                        } else {
                            refreshLayout.endLoadingMore();
                        }
                        break;
                    // Posted one second after a load-more with no next page, leaving the
                    // no-more-data text on screen until then.
                    case 2:
                        refreshLayout.endLoadingMore();
                        break;
                    case 3:
                        // Every failed request ends here; a failed load-more gives its page back.
                        if(loadType == 2) page -= 1;
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // Triggers onBGARefreshLayoutBeginRefreshing, which loads page 1.
        refreshLayout.beginRefreshing();
    }

    /**
     * Reads user_id each time, with an empty string as the default, and enqueues a GET for the
     * current page; results go back only through handler, except totalIncome and hasNextPage,
     * which are set from the callback thread.
     */
    public void requestIncome(){
        userId = (String) LsShareDataHelper.getValue(context, "user_id", "");
        // tg_flows=1 here. The all-flows fragment uses tg_flows=0 on the same endpoint.
        String url = ApiConstants.BASE_URL + "V2/User/commission?user_id=" + userId + "&tg_flows=1&p=" + page ;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Log.i("url", url);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure sends 1 and then 3, so the spinner stops and the exception
                // text is toasted.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // Only HTTP 200 bodies are parsed; any other status closes the body and toasts
                // response.message().
                if(response.code() == 200){
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        // A JSON code of 200 goes on to parse data; any other code toasts the
                        // server's msg.
                        if(code == 200){
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            // When data is null no further message is sent, so the list stays as
                            // it was after message 1 stopped the spinner.
                            if(dataObject != null){
                                totalIncome = dataObject.optString("total_income");
                                // This local list shadows the fragment's items field; it is only
                                // the new page handed to the handler.
                                List<OrderBean> items = new ArrayList<>();
                                JSONArray incomeArray = dataObject.optJSONArray("income");
                                // An absent or empty income array yields an empty page, which
                                // still clears the list on a refresh.
                                if(incomeArray != null && incomeArray.length() > 0){
                                    for(int i = 0; i < incomeArray.length(); i++){
                                        OrderBean item = new OrderBean();
                                        JSONObject object = incomeArray.optJSONObject(i);
                                        item.setTgFlows(object.optString("tg_flows"));
                                        item.setTgContent(object.optString("tg_centent"));
                                        item.setTgPayment(object.optString("tg_payment"));
                                        item.setTgTime((object.optString("tg_time")));
                                        item.setTgFlowsDesc(object.optString("tg_flows_desc"));
                                        items.add(item);
                                    }
                                }
                                JSONObject pagination = dataObject.optJSONObject("pagination");
                                if(pagination != null){
                                    pagination.optString("total");
                                    pagination.optString("current_page");
                                    // optBoolean gives false when has_next_page is absent, ending
                                    // further load-more requests.
                                    hasNextPage = pagination.optBoolean("has_next_page");
                                }
                                // Sent after hasNextPage is set, so the next load-more already
                                // sees this page's value.
                                handler.sendMessage(handler.obtainMessage(0, items));
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(3, msg));
                        }
                    } catch (JSONException e) {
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

    public void initRecycler(){
        // The adapter shares the items list with the handler, so notifyDataSetChanged shows each
        // new page.
        adapter = new IncomeAdapter(context, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the loading text and progress that the no-more-data branch replaces.
        refreshViewHolder.setLoadingMoreText("加载中...");
        refreshViewHolder.showLoadingMoreProgress();
        page = 1;
        requestIncome();
        loadType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // No request is made when there is no next page; the delayed message 2 closes the
        // load-more footer.
        if(!hasNextPage){
            refreshViewHolder.setLoadingMoreText("没有更多数据了");
            refreshViewHolder.hideLoadingMoreProgress();

            handler.sendEmptyMessageDelayed(2, 1000);
            return true;
        } else {
            // Advanced before the request, e.g. 3 to 4 so p=4 is fetched.
            page += 1;
            requestIncome();
            loadType = 2;
        }
        return true;
    }

    /**
     * Raw RecyclerView.Adapter, so onBindViewHolder casts each holder; the cast holds because
     * createItemHolder only creates IncomeItemHolder.
     */
    public static class IncomeAdapter extends RecyclerView.Adapter{

        Context context;
        List<OrderBean> items;
        F44Activity.CommissionAdapter.ItemClickListener itemClickListener;
        F44Activity.CommissionAdapter.ItemLongClickListener itemLongClickListener;

        public IncomeAdapter(Context context, List<OrderBean> items){
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((IncomeItemHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public IncomeItemHolder createItemHolder(ViewGroup parent, int viewType){
            return new IncomeItemHolder(LayoutInflater.from(context).inflate(R.layout.list_4_3, parent, false));
        }

        public void bindItem(IncomeItemHolder holder, int position){
            holder.contentText.setText(items.get(position).getTgContent());
            holder.typeText.setText(items.get(position).getTgFlowsDesc());
            holder.timeText.setText(items.get(position).getTgTime());
            holder.amountText.setText(items.get(position).getTgPayment());
            // Exactly 收入 colours the amount app_blue; any other description gives app_red.
            if(items.get(position).getTgFlowsDesc().equals("收入")){
                holder.amountText.setTextColor(context.getResources().getColor(R.color.app_blue));
            } else {
                holder.amountText.setTextColor(context.getResources().getColor(R.color.app_red));
            }
        }

        public void setOnItemClickListener(F44Activity.CommissionAdapter.ItemClickListener itemClickListener){
            this.itemClickListener = itemClickListener;
        }

        public void setOnItemLongClickListener(F44Activity.CommissionAdapter.ItemLongClickListener itemLongClickListener){
            this.itemLongClickListener = itemLongClickListener;
        }

        public class IncomeItemHolder extends RecyclerView.ViewHolder{

            TextView contentText;
            TextView typeText;
            TextView timeText;
            TextView amountText;

            public IncomeItemHolder(View itemView) {
                super(itemView);
                contentText = (TextView) itemView.findViewById(R.id.textView1);
                typeText = (TextView) itemView.findViewById(R.id.textView2);
                timeText = (TextView) itemView.findViewById(R.id.textView3);
                amountText = (TextView) itemView.findViewById(R.id.textView4);
                // getAdapterPosition is read when tapped, so the item passed matches the row's
                // current place in items.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null){
                            itemClickListener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(itemLongClickListener != null){
                            itemLongClickListener.onItemLongClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                        }
                        // Consumes the long press whether or not a listener is set, so no click
                        // follows it.
                        return true;
                    }
                });
            }
        }

        public interface IncomeItemClickListener{
            void onItemClick(View view, int pos, OrderBean item);
        }

        public interface IncomeItemLongClickListener{
            void onItemLongClick(View view, int pos, OrderBean item);
        }
    }

    /**
     * Empty hook run after initRefresh and before initRecycler.
     */
    public void initExtra(){}
}
