/*
 * Shows a paged, pull-to-refresh list of video categories under a banner, and opens a category's
 * video list when a row is tapped. Refresh and load-more gestures set the page and call
 * loadVideoList, which runs an OkHttp request on a background thread. The request reports back
 * through a Handler on the main thread, which edits the shared sortList that the nested adapter
 * draws from. loadMode records which gesture started the request so the Handler knows which
 * spinner to stop, and whether to replace or append rows. A broadcast with the action
 * "F21Fragment" starts a refresh from outside.
 */
package app.order.ui;

import app.main.ApiConstants;
import com.bumptech.glide.Glide;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseFragment;
import zff.zczh.fy1.activity.LoginActivity;
import zff.zczh.fy1.activity.VideoList1Activity;
import zff.zczh.fy1.model.NodeBean;
import app.util.LsShareDataHelper;
import zff.zczh.fy1.widget.RefreshViewHolder;

public class VideoSortFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    ImageView banner;
    RecyclerView recyclerView;
    BGARefreshLayout refreshLayout; //刷新控件

    Context context;
    VideoSortAdapter adapter; //声明适配器

    Handler handler = new Handler();
    RefreshViewHolder refreshHolder;
    List<NodeBean> sortList = new ArrayList<>();

    /**
     * totalCount and pageSize together decide in onBGARefreshLayoutBeginLoadingMore whether
     * another page exists.
     */
    int pageSize = 5; //单个页面的数量
    int page = 1;  //当前页码
    int loadMode = -1; //加载方式（-1=未加载，1=下拉刷新，2=上滑加载）
    /**
     * Holds the server's "count" from the latest successful response. It stays 0 until the first
     * one arrives.
     */
    int totalCount;
    RefreshReceiver refreshReceiver;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initView needs the views from bindViews, and initRecyclerView needs
        // the context that initView sets.
        View view = inflater.inflate(R.layout.fragment_f21, container, false);
        bindViews(view);
        initView();
        initExtras();
        initRecyclerView();
        return view;
    }

    public void bindViews(View view) {
        banner = view.findViewById(R.id.imageView);
        refreshLayout = view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    public void initView() {
        context = getActivity();

        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("F21Fragment");
        // This registration is paired with the unregisterReceiver call in onDestroyView, so each
        // created view registers exactly once.
        context.registerReceiver(refreshReceiver, intentFilter);

        Glide.with(context).load(R.drawable.ztrj_2_16).into(banner);

        //创建下拉刷新控件
        refreshHolder = new RefreshViewHolder(context, true, true);
        refreshLayout.setRefreshViewHolder(refreshHolder);
        refreshHolder.setLoadingMoreText("加载中...");

        refreshLayout.setDelegate(this);

        // Replaces the Handler created with the field. OkHttp callbacks run off the main thread,
        // so every list and spinner change is posted here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: //加载视频分级数据成功
                        //更新列表
                        List<NodeBean> nodeList = (List<NodeBean>) msg.obj;
                        if (loadMode == 1) {
                            sortList.clear();
                            refreshLayout.endRefreshing();
                        } else {
                            refreshLayout.endLoadingMore();
                        }
                        sortList.addAll(nodeList);
                        // The adapter holds this same sortList object, so changing the list here
                        // followed by a full notify is all it takes to redraw.
                        adapter.notifyDataSetChanged();
                        break;
                    case 1: //结束刷新或加载
                        if (loadMode == 1) {
                            refreshLayout.endRefreshing();
                        } else refreshLayout.endLoadingMore();
                        break;
                    case 2: //无数据
                        refreshLayout.endLoadingMore();
                        break;
                    // The text of the toast is either the exception message, the server's "msg",
                    // or the HTTP status message.
                    case 3:
                        // Every failed request ends here; a failed load-more gives its page back.
                        if (loadMode == 2) page--;
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    public void initExtras() {

    }

    public void initRecyclerView() {

        adapter = new VideoSortAdapter(context, sortList);
        //创建布局管理
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        //设置适配器
        recyclerView.setAdapter(adapter);
        //添加点击事件
        adapter.setOnItemClickListener(new VideoSortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, NodeBean nodeBean) {
                Intent intent = new Intent(context, VideoList1Activity.class);
                // The item is read from sortList by its position rather than from the nodeBean
                // argument. The target activity gets the category's name and id as extras.
                intent.putExtra("sort_name", sortList.get(position).getSortName());
                intent.putExtra("sort_id", sortList.get(position).getSortId());
                startActivity(intent);
            }
        });

    }

    public void loadVideoList() {
        // user_id and token come from stored shared data, with "" as the default. p is the 1-based
        // page and num is the page size.
        String url = ApiConstants.BASE_URL + "V2/Video/videoList?user_id=" + (String) LsShareDataHelper.getValue(context, "user_id", "") +
                "&token=" + (String) LsShareDataHelper.getValue(context, "token", "") + "&p=" + page +
                "&num=" + pageSize;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // 日志中不输出token
        Log.i("url", url.substring(0, url.indexOf("&token=")));
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A network failure first stops the current spinner, then shows the error as a
                // toast. For a load-more, the toast message also takes page back by one.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // Every HTTP response stops the spinner first. The success path later sends
                // message 0, which ends the same spinner again.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // bytes() reads the whole body, so this path needs no separate close.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // The HTTP status and the JSON "code" are checked separately. Any JSON
                        // code other than 200 takes the branch that sends the user to login.
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            //处理返回的数据
                            totalCount = jsonObject.optInt("count");
                            List<NodeBean> nodeList = new ArrayList<>();
                            JSONArray nodeArray = jsonObject.optJSONArray("res");
                            if (nodeArray != null && nodeArray.length() > 0) {
                                for (int i = 0; i < nodeArray.length(); i++) {
                                    NodeBean bean = new NodeBean();
                                    JSONObject object = nodeArray.optJSONObject(i);
                                    String sort_id = object.optString("sort_id");
                                    String sort_name = object.optString("sort_name");
                                    String video_img = object.optString("video_img");
                                    // optString returns the text "null" for a JSON null. The
                                    // adapter checks setnum for exactly that text.
                                    String setnum = object.optString("setnum");
                                    String v_count = object.optString("v_count");
                                    String v_time = object.optString("v_time");
                                    bean.setSortId(sort_id);
                                    bean.setSortName(sort_name);
                                    bean.setVideoImg(video_img);
                                    bean.setSetnum(setnum);
                                    bean.setVCount(v_count);
                                    bean.setVTime(v_time);
                                    nodeList.add(bean);
                                }
                                handler.sendMessage(handler.obtainMessage(0, nodeList));
                            }
                            // The record fields are only read into local variables. Nothing here
                            // stores or uses them.
                            JSONObject recordObj = jsonObject.optJSONObject("record");
                            if (recordObj != null) {
                                String k_id = recordObj.optString("k_id");
                                String k_title = recordObj.optString("k_title");
                                String banner = recordObj.optString("banner");
                            }

                        } else {
                            handler.sendMessage(handler.obtainMessage(3, msg));
                            //跳转到登录界面
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    // Passes 2 as the "position" extra to LoginActivity.
                                    intent.putExtra("position", 2);
                                    startActivity(intent);
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
                    }

                } else {
                    // Closes the body this branch never reads, then reports the HTTP status
                    // message as the error.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(3, response.message()));
                }
            }
        });

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshHolder.setLoadingMoreText("加载中...");
        refreshHolder.showLoadingMoreProgress();
        // Going back to page 1 means a refresh always loads the first page again. Handler case 0
        // then clears the old rows before adding the new ones.
        page = 1;
        loadVideoList();
        // Setting loadMode after the call still works, because the callback's messages are handled
        // on the main thread only after this method returns.
        loadMode = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Integer division gives the last full page. With totalCount 12 and pageSize 5, 12/5 = 2,
        // so page 3 is still fetched, and the check stops at page 3. With totalCount 10, it stops
        // at page 2. Before any response, totalCount is 0, so it stops at page 1.
        if (page > totalCount / pageSize) {
            refreshHolder.setLoadingMoreText("没有更多数据了");
            refreshHolder.hideLoadingMoreProgress();
            // The delay of one second keeps the "no more data" text on screen before message 2
            // ends the loading-more state.
            handler.sendEmptyMessageDelayed(2, 1000);
            return true;
        }
        page++;
        loadVideoList();
        loadMode = 2;
        return true;
    }


    //带参数的静态方法
    public static String formatTimestamp(String timestamp) {
        // Appending three zeros turns a seconds value into milliseconds. For example, "86400"
        // becomes 86400000. Text that is not a number makes parseLong throw NumberFormatException.
        timestamp += "000";
        long time = Long.parseLong(timestamp);

        // The pattern is applied in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String date1 = sdf.format(Long.parseLong(String.valueOf(time)));

        date1 = sdf.format(new Date(Long.parseLong(String.valueOf(time))));// 时间戳转换成时间

        // All three format calls format the same millisecond value. Only this last result is
        // returned.
        date1 = sdf.format(time);// 这个也可以是时间

        return date1;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(refreshReceiver);
    }

    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the refresh header and triggers onBGARefreshLayoutBeginRefreshing through the
            // delegate, which reloads page 1.
            refreshLayout.beginRefreshing(); //刷新数据
        }
    }


    /**
     * Binds each NodeBean in the list it is given to one row. It passes clicks and long clicks to
     * the listeners set on it, if any.
     */
    public static class VideoSortAdapter extends RecyclerView.Adapter<VideoSortAdapter.SortViewHolder> {
        Context context;
        List<NodeBean> sortList;
        /**
         * These listener fields may be null. The row listeners check for null before calling them.
         */
        VideoSortAdapter.OnItemClickListener itemClickListener;
        VideoSortAdapter.OnItemLongClickListener itemLongClickListener;

        //创建接口,点击事件
        public interface OnItemClickListener {
            void onItemClick(View view, int position, NodeBean nodeBean);
        }


        //长按事件
        public interface OnItemLongClickListener {
            void onItemLongClick(View view, int position, NodeBean nodeBean);
        }


        public void setOnItemClickListener(VideoSortAdapter.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setOnItemLongClickListener(VideoSortAdapter.OnItemLongClickListener itemLongClickListener) {
            this.itemLongClickListener = itemLongClickListener;
        }


        public VideoSortAdapter(Context context, List<NodeBean> sortList) {
            this.context = context;
            // Keeps a reference to the list rather than a copy, so changes the owner makes show up
            // here after a notify call.
            this.sortList = sortList;
        }

        @Override
        public VideoSortAdapter.SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoSortAdapter.SortViewHolder(LayoutInflater.from(context).inflate(R.layout.list_2_1, parent, false));
        }

        @Override
        public void onBindViewHolder(SortViewHolder holder, int position) {
            Glide.with(context).load(sortList.get(position).getVideoImg()).into(holder.cover);
            holder.titleView.setText(sortList.get(position).getSortName());
            // The "null" text check covers a JSON null that optString turned into text. In that
            // case 0 is shown instead.
            if (sortList.get(position).getSetnum().equals("null")) {
                holder.progressView.setText("已学习0集");
            } else {
                holder.progressView.setText("已学习" + sortList.get(position).getSetnum() + "考点");
            }

            // Parses getVTime as seconds. An empty or non-numeric value throws
            // NumberFormatException from formatTimestamp.
            holder.dateView.setText(VideoSortFragment.formatTimestamp(sortList.get(position).getVTime()));
            holder.countView.setText(sortList.get(position).getVCount() + "考点");

        }

        @Override
        public int getItemViewType(int position) {
            // Giving each position its own view type means RecyclerView only reuses a holder for
            // the same position. Every new position gets a fresh holder from onCreateViewHolder.
            return position;
        }

        @Override
        public int getItemCount() {
            return sortList.size();
        }


        /**
         * 内部类ViewHolder
         */
        public class SortViewHolder extends RecyclerView.ViewHolder {


            ImageView cover;
            TextView titleView;
            TextView progressView;
            TextView dateView;
            TextView countView;

            public SortViewHolder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.imageView);
                titleView = itemView.findViewById(R.id.textView1);
                progressView = itemView.findViewById(R.id.textView2);
                dateView = itemView.findViewById(R.id.textView3);
                countView = itemView.findViewById(R.id.textView4);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // getAdapterPosition is read when the click happens, so the item
                            // passed matches the row's current place in the list.
                            itemClickListener.onItemClick(v, getAdapterPosition(), sortList.get(getAdapterPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (itemLongClickListener != null) {
                            itemLongClickListener.onItemLongClick(view, getAdapterPosition(), sortList.get(getAdapterPosition()));
                        }
                        // Returning true consumes the long press even when no listener is set, so
                        // no normal click follows it.
                        return true;
                    }
                });
            }
        }


    }
}
