/*
 * Lists the users promoted by the current user, with pull-to-refresh and paged load-more through
 * BGARefreshLayout. Both delegate callbacks call loadMembers, which requests one page with OkHttp,
 * parses the JSON on OkHttp's worker thread and posts results to handler; only the handler, on the
 * main thread, touches members and the views. Message codes: 0 delivers a parsed page, 1 ends the
 * running refresh or load-more, 2 ends a load-more when no page remains, 3 shows an error toast.
 * refreshMode tells the handler whether a page replaces the list (1) or is appended (2), and
 * pageNumber tracks the page to request. initData begins a refresh, and the reply always arrives
 * after onCreate returns, so setupRecyclerView has already created the adapter that message 0
 * uses.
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
import android.widget.RelativeLayout;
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
import app.main.BaseActivity;
import zff.zczh.fy1.model.OrderBean;
import app.util.LsShareDataHelper;
import zff.zczh.fy1.widget.RefreshViewHolder;

/**
 * 我的推广
 */
public class F43Activity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{
    /**
     * Set to this activity in initData.
     */
    Context context;
    /**
     * Registered in initData, unregistered in onDestroy; its onReceive is empty.
     */
    UpdateReceiver updateReceiver;
    /**
     * Header and footer views of the refresh layout; its footer text switches between a loading
     * text and a no-more-data text.
     */
    RefreshViewHolder refreshHolder;

    RelativeLayout backLayout;
    TextView totalCountText;
    BGARefreshLayout refreshLayout;
    RecyclerView recyclerView;
    MembersAdapter membersAdapter;

    /**
     * The same list object is handed to the adapter, so edits here plus notifyDataSetChanged
     * update the rows; only the handler changes it.
     */
    List<OrderBean> members = new ArrayList<>();

    String userId;
    /**
     * Starts at 1. A pull-down resets it to 1, and a load-more raises it by one before its
     * request and lowers it again if that request fails.
     */
    int pageNumber = 1;
    /**
     * Written on the worker thread from pagination "total" before message 0 is sent, then shown by
     * the handler.
     */
    String totalCount;
    /**
     * Stays false until a reply with pagination arrives, so load-more before that shows the
     * no-more-data footer instead of requesting.
     */
    boolean hasNextPage;
    /**
     * Set on the main thread right after loadMembers enqueues; the handler cannot run until that
     * delegate method returns, so the mode is in place before any reply is handled.
     */
    int refreshMode = -1; /* 1-下拉刷新 2-上拉加载 */

    /**
     * Replaced in initData by a subclass; both are created on the main thread and run there.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f43);

        initViews();

        initData();

        setListeners();

        setupRecyclerView();
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        totalCountText = (TextView) findViewById(R.id.textView);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    public void initData() {
        context = this;

        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update");
        registerReceiver(updateReceiver, filter);

        refreshHolder = new RefreshViewHolder(context, true, true);
        refreshLayout.setRefreshViewHolder(refreshHolder);
        refreshHolder.setLoadingMoreText("加载中...");
        refreshLayout.setDelegate(this);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0:
                        // A refresh clears the list first, so page 1 replaces old rows; a
                        // load-more appends. Example: 10 rows shown and a load-more returning 10
                        // gives 20; a refresh returning 10 gives 10.
                        if (refreshMode == 1) {
                            //下拉刷新
                            members.clear();
                            refreshLayout.endRefreshing();
                        } else {
                            refreshLayout.endLoadingMore();
                        }
                        // msg.obj is the list built in onResponse for one page.
                        members.addAll((List<OrderBean>) msg.obj);
                        membersAdapter.notifyDataSetChanged();
                        totalCountText.setText("总人数："+totalCount+"人");
                        break;
                    case 1:
                        // Sent at the start of every network callback, before any data or error
                        // message, so the spinner stops even when nothing else follows.
                        if (refreshMode == 1) {
                            //下拉刷新
                            refreshLayout.endRefreshing();
                        } else {
                            refreshLayout.endLoadingMore();
                        }
                        break;
                    case 2:
                        // Sent 1000 ms after a load-more with no next page, so the footer text
                        // shows briefly before loading ends.
                        refreshLayout.endLoadingMore();
                        //处理上拉加载
                        break;
                    case 3:
                        // Every failed request ends here. A failed pull-up steps the page back,
                        // so the next pull-up asks for the same page again.
                        if (refreshMode == 2) {
                            pageNumber--;
                        }
                        // msg.obj is the exception message, the server's "msg" field, or the HTTP
                        // reason phrase.
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // Shows the refresh header and calls onBGARefreshLayoutBeginRefreshing, so the first page
        // loads as a refresh.
        refreshLayout.beginRefreshing();
    }

    public void setListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 加载用户列表
     */
    public void loadMembers() {
        // Read on every call, so a changed stored user_id applies from the next page on.
        userId = (String) LsShareDataHelper.getValue(context, "user_id", "");
        String url = ApiConstants.BASE_URL + "V2/User/promote?user_id=" + userId + "&p=" + pageNumber;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Log.i("url", url);
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why
        // results go through handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Handler processes messages in order, so the spinner stops before the toast
                // appears.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);

                // HTTP status is checked first; the JSON "code" field below is a separate success
                // check.
                if (response.code() == 200) {
                    try {
                        // bytes() reads the whole body and closes it, and the text is decoded as
                        // UTF-8.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            // Without "data" no message 0 or 3 is sent; message 1 already ended
                            // the spinner, and the list is left unchanged.
                            if (dataObject != null) {
                                List<OrderBean> list = new ArrayList<>();

                                JSONArray userArray = dataObject.optJSONArray("users");
                                // Missing or empty "users" yields an empty list; on a refresh that
                                // empties the shown list.
                                if (userArray != null && userArray.length() > 0) {
                                    for (int i=0; i<userArray.length(); i++) {
                                        // optString returns an empty string for missing keys, so
                                        // absent fields show as blank text.
                                        OrderBean member = new OrderBean();
                                        JSONObject object = userArray.optJSONObject(i);
                                        member.setId(object.optString("id"));
                                        member.setName(object.optString("name_zhens"));
                                        member.setPhone(object.optString("phone"));
                                        member.setTime(object.optString("time"));
                                        member.setTotalClass(object.optString("total_class"));
                                        list.add(member);
                                    }
                                }

                                // Without pagination, totalCount and hasNextPage keep their values
                                // from the previous reply.
                                JSONObject paginationObject = dataObject.optJSONObject("pagination");
                                if (paginationObject != null) {
                                    totalCount = paginationObject.optString("total");
                                    paginationObject.optString("current_page");
                                    hasNextPage = paginationObject.optBoolean("has_next_page");
                                }
                                // The list goes to the main thread as a whole; this thread never
                                // touches members.
                                handler.sendMessage(handler.obtainMessage(0, list));
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(3, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
                    }
                } else {
                    // A non-200 body is closed without being read, and the reason phrase becomes
                    // the toast.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(3, response.message()));
                }
            }
        });
    }

    /**
     * 初始化列表
     */
    public void setupRecyclerView() {
        // The adapter keeps the activity's members list itself, not a copy.
        membersAdapter = new MembersAdapter(context, members);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(membersAdapter);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets the footer, since an earlier load-more may have left the no-more-data text hidden
        // without progress.
        refreshHolder.setLoadingMoreText("加载中...");
        refreshHolder.showLoadingMoreProgress();
        // A refresh always requests page 1, whatever page load-more reached.
        pageNumber = 1;

        loadMembers();
        refreshMode = 1; /* 1-下拉刷新 */
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With no next page no request is sent; the footer shows the no-more-data text and message
        // 2 ends loading after 1000 ms.
        if (!hasNextPage) {
            refreshHolder.setLoadingMoreText("没有更多数据了");
            refreshHolder.hideLoadingMoreProgress();
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            // Raised before the request; a failed request lowers it again in handler case 3.
            pageNumber++;
            loadMembers();
            refreshMode = 2; /* 2-上拉加载 */
        }
        // Returning true keeps the layout in its loading-more state until endLoadingMore is called
        // by the handler.
        return true;
    }

    /**
     * 用户列表Adapter
     */
    public static class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.MemberViewHolder> {
        Context context;
        List<OrderBean> members;

        public MembersAdapter(Context context, List<OrderBean> members) {
            this.context = context;
            this.members = members;
        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            return new MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.list_4_2, parent, false));
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, final int position) {
            holder.nameText.setText(members.get(position).getName());
            holder.phoneText.setText(members.get(position).getPhone());
            // The course count is shown inside the label text.
            holder.courseCountText.setText("拥有课程（"+members.get(position).getTotalClass()+"）");
            holder.timeText.setText(members.get(position).getTime());
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        /**
         * ViewHolder
         */
        public class MemberViewHolder extends RecyclerView.ViewHolder
        {
            TextView nameText;
            TextView phoneText;
            TextView courseCountText;
            TextView timeText;

            public MemberViewHolder(View itemView) {
                super(itemView);

                nameText = (TextView) itemView.findViewById(R.id.textView1);
                phoneText = (TextView) itemView.findViewById(R.id.textView2);
                courseCountText = (TextView) itemView.findViewById(R.id.textView3);
                timeText = (TextView) itemView.findViewById(R.id.textView4);

                // getAdapterPosition is read at click time, so the position and member match the
                // current data; with no listener set the click does nothing.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, getAdapterPosition(), members.get(getAdapterPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (itemLongClickListener != null) {
                            itemLongClickListener.onItemLongClick(v, getAdapterPosition(), members.get(getAdapterPosition()));
                        }
                        // Returns true even without a listener, consuming the long press so it is
                        // not also handled as a normal click.
                        return true;
                    }
                });
            }
        }

        /**
         * Null until setOnItemClickListener is called.
         */
        ItemClickListener itemClickListener;

        public void setOnItemClickListener(ItemClickListener listener) {
            itemClickListener = listener;
        }

        public interface ItemClickListener {
            void onItemClick(View view, int position, OrderBean member);
        }

        ItemLongClickListener itemLongClickListener;

        public void setOnItemLongClickListener(ItemLongClickListener listener) {
            itemLongClickListener = listener;
        }

        public interface ItemLongClickListener {
            void onItemLongClick(View view, int position, OrderBean member);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        unregisterReceiver(updateReceiver);
    }

    /**
     * 接收"update"广播，目前不做处理
     */
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
