/*
 * Builds the home screen by inflating a layout, binding a banner, two text links and three
 * RecyclerViews, and then fetching one JSON document from the index endpoint. That document fills
 * the banner, a five-column icon grid, a two-column course grid and a news list. The OkHttp
 * callback runs off the main thread, so it only parses into the four shared InfoBean lists and
 * hands every UI change to the handler, either as messages 0, 1 and 2 (show loading, hide loading,
 * toast) or as posted Runnables that build each adapter. onCreateView fixes the order: views are
 * bound, initBanner sets context and installs the message-handling Handler, listeners are
 * attached, and only then is the request sent. Taps either broadcast a page switch or start a
 * detail activity, and the three nested adapters share one pattern of optional click and
 * long-click listeners keyed by adapter position.
 */
package app.order.ui;

import app.main.ApiConstants;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import com.donkingliang.banner.CustomBanner;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseFragment;
import zff.zczh.fy1.activity.F31Activity;
import zff.zczh.fy1.activity.NewsActivity;
import zff.zczh.fy1.activity.UrlActivity;
import zff.zczh.fy1.layoutmanager.MyGridLayoutManager;
import zff.zczh.fy1.layoutmanager.MyLinearLayoutManager;
import zff.zczh.fy1.model.InfoBean;
import app.util.DensityUtil;

public class HomeFragment extends BaseFragment {
    /**
     * Typed by String because each banner page's data is an image URL that updateUI hands to
     * Glide.
     */
    CustomBanner<String> banner;
    TextView firstText, secondText;
    RecyclerView navRecycler, videoRecycler, newsRecycler;

    /**
     * Set in initBanner from getActivity(), and later read by the click listeners, the adapters
     * and the toast branch, so it is null until initBanner has run.
     */
    Context context;//全局上下文
    /**
     * A plain Handler does nothing in handleMessage, so this instance only matters until
     * initBanner replaces it with the subclass that handles messages 0 to 2.
     */
    Handler handler = new Handler();//通用Handler

    /**
     * Receives the id, image and url of each banner entry, and is cleared and refilled on every
     * successful load.
     */
    List<InfoBean> bannerItems = new ArrayList<>();
    NavAdapter navAdapter;
    /**
     * This same list instance is passed to NavAdapter without copying, so the adapter reads
     * whatever the load wrote into it.
     */
    List<InfoBean> navItems = new ArrayList<>();
    CourseAdapter videoAdapter;
    /**
     * Passed by reference to CourseAdapter, and the video click listener also indexes into it by
     * adapter position.
     */
    List<InfoBean> videoItems = new ArrayList<>();
    NewsAdapter newsAdapter;
    /**
     * Passed by reference to NewsAdapter, and the news click listener reads title and article URL
     * from it by position.
     */
    List<InfoBean> newsItems = new ArrayList<>();

    // 调用布局转换成View
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by this inflate call.
        View view = inflater.inflate(R.layout.fragment_f1, container, false);

        // 获取界面控件
        bindViews(view);
        // This must run before loadHomeData, because it sets context and installs the Handler that
        // turns the request's messages into loading and toast actions.
        initBanner();
        initClickListeners();

        // 加载首页数据
        loadHomeData();

        // 返回显示视图
        return view;
    }

    /**
     * 获取界面控件
     *
     * @param view 绑定控件包含的布局视图
     */
    public void bindViews(View view) {
        // The raw cast drops the generic type, and the field declaration restores it as
        // CustomBanner<String>.
        banner = (CustomBanner) view.findViewById(R.id.customBanner);
        firstText = (TextView) view.findViewById(R.id.textView1);
        secondText = (TextView) view.findViewById(R.id.textView2);
        navRecycler = (RecyclerView) view.findViewById(R.id.recyclerView1);
        videoRecycler = (RecyclerView) view.findViewById(R.id.recyclerView2);
        newsRecycler = (RecyclerView) view.findViewById(R.id.recyclerView3);
    }

    public void initBanner() {
        // Called from onCreateView, while the fragment has an activity to return.
        context = getActivity();

        // 设置轮播图高度为150dp
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Replaces the layout height with 150 dp converted to pixels by DensityUtil. The cast
        // above requires the banner's parent to be a LinearLayout, otherwise a ClassCastException
        // is thrown.
        layoutParams.height = DensityUtil.dip2px(context, 150.0f);
        banner.setLayoutParams(layoutParams);

        // 处理加载框与提示消息
        handler = new Handler() {
            // The Handler is created on the main thread during onCreateView, so handleMessage runs
            // on the main looper. The network callback relies on this to reach the UI from its
            // background thread.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 0 and 1 call showLoading and hideLoading from BaseFragment, 2 shows a short
                // toast, and any other what value is ignored.
                switch (msg.what) {
                    // 弹出加载框
                    case 0:
                        showLoading();
                        break;

                    // 关闭加载框
                    case 1:
                        hideLoading();
                        break;

                    // 弹出警告框
                    case 2:
                        // msg.obj is cast to String, so every sender of message 2 must pass a
                        // String or null as the object.
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * 设置界面控件点击事件监听器
     */
    public void initClickListeners() {
        // 第一个文本的点击事件监听
        firstText.setOnClickListener(new View.OnClickListener() {
            // Sends a broadcast whose action is "MainActivity" with position 3 and wz 0, which are
            // the same extras the icon grid sends when its first entry, index 0, is tapped.
            @Override
            public void onClick(View view) {
                // 发送广播通知MainActivity切换页面
                Intent intent = new Intent("MainActivity");
                intent.putExtra("position", 3);
                intent.putExtra("wz", 0);
                // Only receivers registered for this action see it, and with none registered the
                // tap has no effect.
                context.sendBroadcast(intent);
            }
        });

        // 查看新闻点击事件监听
        secondText.setOnClickListener(new View.OnClickListener() {
            // Opens NewsActivity with no extras, unlike the first text, which switches pages by
            // broadcast.
            @Override
            public void onClick(View view) {
                // 打开新闻列表
                startActivity(new Intent(context, NewsActivity.class));
            }
        });
    }

    /**
     * 加载首页数据
     */
    public void loadHomeData() {
        // 弹出加载窗口
        handler.sendEmptyMessage(0);

        // 网络请求地址
        String url = ApiConstants.BASE_URL + "V2/Index/index";

        // 打印请求地址
        Log.i("url", url);

        // 请求数据
        new OkHttpClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            // 请求失败回调
            @Override
            public void onFailure(Call call, IOException e) {
                // 关闭加载窗口
                handler.sendEmptyMessage(1);

                // 弹出警告框
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            // 请求成功回调
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 关闭加载窗口
                handler.sendEmptyMessage(1);

                // 判断请求是否成功
                if (response.code() == 200) {
                    // Parsing failures land in the catch below and are toasted. These include an
                    // unparsable body and an array element that is not an object, where
                    // optJSONObject returns null and the next optString throws
                    // NullPointerException.
                    try {
                        // 解析数据
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // optInt gives 0 and optString gives "" when a field is absent, so a body
                        // without "code" takes the else branch and toasts "msg" or an empty
                        // string.
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        // This application-level status is separate from the HTTP 200 checked
                        // above, and both must be 200 before any list is changed.
                        if (code == 200) {
                            // 清空列表
                            bannerItems.clear();//banner
                            // Clearing before parsing makes each successful load replace the
                            // earlier content rather than append to it.
                            navItems.clear();  //图标
                            videoItems.clear();//视频
                            newsItems.clear(); //新闻

                            // 读取数据
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            // With no "data" object the lists stay empty and no UI update is
                            // posted.
                            if (dataObject != null) {
                                // 轮播图
                                JSONArray bannerJsonArray = dataObject.optJSONArray("banner");
                                // Declared final so the posted Runnable can capture it, and it is
                                // filled in the same order as bannerItems.
                                final ArrayList<String> bannerUrl = new ArrayList<>();
                                // A missing or empty "banner" array posts nothing, so the banner
                                // keeps whatever pages it had.
                                if (bannerJsonArray != null && bannerJsonArray.length() > 0) {
                                    for (int i = 0; i < bannerJsonArray.length(); i++) {
                                        InfoBean infoBean = new InfoBean();
                                        JSONObject objectItem = bannerJsonArray.optJSONObject(i);
                                        // The image URL becomes the banner page data here and is
                                        // also stored in the bean below.
                                        bannerUrl.add(objectItem.optString("image"));
                                        infoBean.setId(objectItem.optString("id"));
                                        infoBean.setImage(objectItem.optString("image"));
                                        infoBean.setUrl(objectItem.optString("url"));
                                        bannerItems.add(infoBean);
                                    }

                                    // 重新加载轮播控件
                                    handler.post(new Runnable() {
                                        // Runs on the main thread via the handler. setPages
                                        // receives one page per URL, so three banner entries give
                                        // three pages, and startTurning is given a 3000 ms
                                        // interval.
                                        @Override
                                        public void run() {
                                            // 加载轮播图
                                            banner.setPages(new CustomBanner.ViewCreator<String>() {
                                                @Override
                                                public View createView(Context context, int position) {
                                                    // Each page gets its own ImageView, and CENTER_CROP
                                                    // fills the 150 dp banner height by cropping
                                                    // whatever overflows.
                                                    ImageView imageView = new ImageView(context);
                                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                    return imageView;
                                                }

                                                @Override
                                                public void updateUI(Context context, View view, int position, String data) {
                                                    // The cast holds because createView only returns
                                                    // ImageViews, and Glide loads this page's URL into
                                                    // it.
                                                    Glide.with(context).load(data).into((ImageView) view);
                                                }
                                            }, bannerUrl).startTurning(3000L);
                                        }
                                    });
                                }

                                // 图标导航
                                JSONArray navJsonArray = dataObject.optJSONArray("navigate");
                                // Each icon keeps kc_id, kc_p_logo (the image) and kc_englishi
                                // (the label), and the adapter is only rebuilt when the array is
                                // non-empty.
                                if (navJsonArray != null && navJsonArray.length() > 0) {
                                    for (int i = 0; i < navJsonArray.length(); i++) {
                                        InfoBean infoBean = new InfoBean();
                                        JSONObject objectItem = navJsonArray.optJSONObject(i);
                                        infoBean.setKcId(objectItem.optString("kc_id"));
                                        infoBean.setKcPLogo(objectItem.optString("kc_p_logo"));
                                        infoBean.setKcEnglishi(objectItem.optString("kc_englishi"));
                                        navItems.add(infoBean);
                                    }

                                    // 重新加载图标控件
                                    handler.post(new Runnable() {
                                        // initNavList creates a new NavAdapter and layout manager
                                        // each time a load succeeds.
                                        @Override
                                        public void run() {
                                            // 初始化图标列表
                                            initNavList();
                                        }
                                    });
                                }

                                // 视频
                                JSONArray videoJsonArray = dataObject.optJSONArray("video");
                                // Every course is stored in videoItems, but CourseAdapter shows at
                                // most the first four.
                                if (videoJsonArray != null && videoJsonArray.length() > 0) {
                                    for (int i = 0; i < videoJsonArray.length(); i++) {
                                        InfoBean infoBean = new InfoBean();
                                        JSONObject objectItem = videoJsonArray.optJSONObject(i);
                                        infoBean.setKcId(objectItem.optString("kc_id"));
                                        infoBean.setKcName(objectItem.optString("kc_name"));
                                        infoBean.setKcImage(objectItem.optString("kc_image"));
                                        infoBean.setKcMoney(objectItem.optString("kc_money"));
                                        // kc_kdtotal is later shown followed by "个考点" in each
                                        // course tile.
                                        infoBean.setKcKdtotal(objectItem.optString("kc_kdtotal"));
                                        videoItems.add(infoBean);
                                    }

                                    // 重新加载视频控件
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 初始化视频列表
                                            initVideoList();
                                        }
                                    });
                                }

                                // 新闻
                                JSONArray newsJsonArray = dataObject.optJSONArray("news");
                                // News beans keep txt_id, title, article_url, image and time,
                                // where time is stored as the raw string from the response.
                                if (newsJsonArray != null && newsJsonArray.length() > 0) {
                                    for (int i = 0; i < newsJsonArray.length(); i++) {
                                        InfoBean infoBean = new InfoBean();
                                        JSONObject objectItem = newsJsonArray.optJSONObject(i);
                                        infoBean.setTxtId(objectItem.optString("txt_id"));
                                        infoBean.setTitle(objectItem.optString("title"));
                                        infoBean.setArticleUrl(objectItem.optString("article_url"));
                                        infoBean.setImage(objectItem.optString("image"));
                                        infoBean.setTime(objectItem.optString("time"));
                                        newsItems.add(infoBean);
                                    }

                                    // 重新加载新闻控件
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 初始化新闻列表
                                            initNewsList();
                                        }
                                    });
                                }
                            }
                        } else {
                            // 弹出警告框
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        // 弹出警告框
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // The body is closed here because this branch never reads it, while the
                    // success branch consumes it through bytes(). The HTTP reason phrase is then
                    // toasted.
                    response.body().close();
                    // 弹出警告框
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * 初始化图标列表
     */
    public void initNavList() {
        // 创建适配器
        navAdapter = new NavAdapter(context, navItems);

        // 设置布局管理器和适配器
        navRecycler.setLayoutManager(new MyGridLayoutManager(context, 5));
        // The layout manager is set before the adapter, and the five-column grid places seven
        // icons in two rows.
        navRecycler.setAdapter(navAdapter);
        // The ViewHolder checks clickListener at tap time, so setting it after setAdapter still
        // applies to rows that are already bound.
        navAdapter.setClickListener(new NavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i, InfoBean infoBean) {
                // 发送广播通知MainActivity切换页面
                Intent intent = new Intent("MainActivity");
                intent.putExtra("position", 3);
                // wz is the tapped icon's adapter position, so the third icon sends wz 2 together
                // with position 3.
                intent.putExtra("wz", i);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * 初始化视频列表
     */
    public void initVideoList() {
        // 创建适配器
        videoAdapter = new CourseAdapter(context, videoItems);

        // 设置布局管理器和适配器
        videoRecycler.setLayoutManager(new MyGridLayoutManager(context, 2));
        videoRecycler.setAdapter(videoAdapter);
        videoAdapter.setClickListener(new CourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i, InfoBean infoBean) {
                // 跳转视频详情
                Intent intent = new Intent(context, F31Activity.class);
                // The position indexes videoItems directly, which is valid because the adapter
                // shows the list's first entries in order, so the second tile opens
                // videoItems.get(1).
                intent.putExtra("kc_id", videoItems.get(i).getKcId());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化新闻列表
     */
    public void initNewsList() {
        // 创建适配器
        newsAdapter = new NewsAdapter(context, newsItems);

        // 设置布局管理器和适配器
        newsRecycler.setLayoutManager(new MyLinearLayoutManager(context));
        newsRecycler.setAdapter(newsAdapter);
        newsAdapter.setClickListener(new NewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i, InfoBean infoBean) {
                // 打开新闻
                Intent intent = new Intent(context, UrlActivity.class);
                // Reads from newsItems by position, so the third row passes the third entry's
                // title and article URL to UrlActivity.
                intent.putExtra("title", newsItems.get(i).getTitle());
                intent.putExtra("url", newsItems.get(i).getArticleUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * 将毫秒时间戳格式化为 yyyy-MM-dd 格式的日期字符串
     *
     * @param timestampString 时间戳字符串
     * @return 日期字符串
     */
    public static String formatTimestamp(String timestampString) {
        // Parses the string as a long, so null or non-numeric input throws NumberFormatException.
        Long timestamp = Long.parseLong(timestampString);
        // The pattern is formatted in the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // SimpleDateFormat.format given a Long treats it as milliseconds since the epoch, so
        // "86400000" gives "1970-01-02" in a UTC zone. This value is the one returned.
        String date = format.format(Long.parseLong(String.valueOf(timestamp)));
        format.format(new Date(Long.parseLong(String.valueOf(timestamp))));
        format.format(timestamp);
        return date;
    }

    // RecyclerView的Adapter，列表视图适配器
    public static class NavAdapter extends RecyclerView.Adapter<NavAdapter.NavViewHolder> {
        /**
         * Used both to inflate row layouts and as the Glide context for loading icons.
         */
        Context context;
        /**
         * This is the fragment's navItems instance, not a copy, so size and contents follow that
         * list.
         */
        List<InfoBean> items;

        // 点击事件
        OnItemClickListener clickListener;        //声明自定义的接口
        OnItemLongClickListener longClickListener;//长按

        /**
         * 定义接口，由调用者自己实现
         */
        public interface OnItemClickListener {
            /**
             * i is the adapter position at tap time, and infoBean is the item at that position.
             */
            void onItemClick(View view, int i, InfoBean infoBean);
        }

        // 为设置监听事件定义的set方法
        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        // 长按
        public interface OnItemLongClickListener {
            void onItemLongClick(View view, int i, InfoBean infoBean);
        }

        public void setLongClickListener(OnItemLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        /**
         * 构造函数，传入数据
         *
         * @param context 上下文
         * @param items   数据源
         */
        public NavAdapter(Context context, List<InfoBean> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Inflates list_1_1 without attaching it, since the RecyclerView adds the row itself.
         */
        @NonNull
        @Override
        public NavViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // 将布局作为View的效果就是把它inflate为View（视图）
            View view = LayoutInflater.from(context).inflate(R.layout.list_1_1, viewGroup, false);
            return new NavAdapter.NavViewHolder(view);
        }

        /**
         * Loads the kc_p_logo URL into the rounded image and shows kc_englishi as the label.
         */
        @Override
        public void onBindViewHolder(@NonNull NavViewHolder navViewHolder, int i) {
            // 加载图片
            Glide.with(context).load(items.get(i).getKcPLogo()).into(navViewHolder.cover);

            // 显示标题
            navViewHolder.labelText.setText(items.get(i).getKcEnglishi());
        }

        /**
         * Returning the position makes every row its own view type, so a holder is only rebound to
         * the same position and onCreateViewHolder runs once per position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // Nav has no cap, unlike the course and news adapters, so every parsed icon is shown.
            return items.size();
        }

        // 自定义一个内部类继承RecyclerView.ViewHolder
        public class NavViewHolder extends RecyclerView.ViewHolder {
            // 界面控件
            RoundedImageView cover;
            TextView labelText;

            /**
             * 构造方法
             *
             * @param navItemView 子条目布局
             */
            public NavViewHolder(View navItemView) {
                // The listeners are set once per holder and look up the position with
                // getAdapterPosition at tap time rather than capturing it at bind.
                super(navItemView);
                // 获取界面控件
                cover = (RoundedImageView) navItemView.findViewById(R.id.roundedImageView);
                labelText = (TextView) navItemView.findViewById(R.id.textView);

                // 添加点击事件监听器
                navItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The null check lets the adapter work with no listener set, and the tap
                        // then does nothing.
                        if (clickListener != null) {
                            clickListener.onItemClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
                        }
                    }
                });

                // 添加长按点击事件监听器
                navItemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longClickListener != null) {
                            longClickListener.onItemLongClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
                        }
                        // Returning true consumes the long press even when no listener is set, so
                        // no ordinary click follows it.
                        return true;
                    }
                });
            }
        }
    }

    // RecyclerView的Adapter，列表视图适配器
    public static class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {
        /**
         * Same list instance as the fragment's videoItems, read by position in onBindViewHolder.
         */
        Context context;
        List<InfoBean> items;

        // 点击事件
        OnItemClickListener clickListener;        //声明自定义的接口
        OnItemLongClickListener longClickListener;//长按

        /**
         * 定义接口，由调用者自己实现
         */
        public interface OnItemClickListener {
            void onItemClick(View view, int i, InfoBean infoBean);
        }

        // 为设置监听事件定义的set方法
        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        // 长按
        public interface OnItemLongClickListener {
            void onItemLongClick(View view, int i, InfoBean infoBean);
        }

        public void setLongClickListener(OnItemLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        /**
         * 构造函数，传入数据
         *
         * @param context 上下文
         * @param items   数据源
         */
        public CourseAdapter(Context context, List<InfoBean> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Inflates list_1_2 for each course tile without attaching it to the parent.
         */
        @NonNull
        @Override
        public CourseAdapter.CourseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // 将布局作为View的效果就是把它inflate为View（视图）
            View view = LayoutInflater.from(context).inflate(R.layout.list_1_2, viewGroup, false);
            return new CourseAdapter.CourseViewHolder(view);
        }

        /**
         * As in NavAdapter, each position gets its own view type.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Loads kc_image into the cover and shows kc_name as the title.
         */
        @Override
        public void onBindViewHolder(@NonNull CourseAdapter.CourseViewHolder courseViewHolder, int i) {
            // 加载图片
            Glide.with(context).load(items.get(i).getKcImage()).into(courseViewHolder.cover);

            // 显示标题
            courseViewHolder.titleText.setText(items.get(i).getKcName());
            // Appends the suffix to the raw count, so "12" shows as "12个考点", and a missing field,
            // stored as "", shows the suffix alone.
            courseViewHolder.pointsText.setText(items.get(i).getKcKdtotal() + "个考点");
        }

        // 最多显示4条
        @Override
        public int getItemCount() {
            // Caps the tiles at four, which fills two rows of the two-column grid, so seven
            // courses still show four.
            return Math.min(4, items.size());
        }

        // 自定义一个内部类继承RecyclerView.ViewHolder
        public class CourseViewHolder extends RecyclerView.ViewHolder {
            // 界面控件
            RoundedImageView cover;
            TextView titleText, pointsText;

            /**
             * 构造方法
             *
             * @param itemView 子条目布局
             */
            public CourseViewHolder(View itemView) {
                // Three views are looked up once here, and the click handlers read the position
                // when tapped.
                super(itemView);
                // 获取界面控件
                cover = (RoundedImageView) itemView.findViewById(R.id.roundedImageView);
                titleText = (TextView) itemView.findViewById(R.id.textView1);
                pointsText = (TextView) itemView.findViewById(R.id.textView2);

                // 添加点击事件监听器
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a listener a tap is ignored, and with one the item is fetched by
                        // the current adapter position.
                        if (clickListener != null) {
                            clickListener.onItemClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
                        }
                    }
                });

                // 添加长按点击事件监听器
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longClickListener != null) {
                            longClickListener.onItemLongClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
                        }
                        // The long press is consumed whether or not a listener exists.
                        return true;
                    }
                });
            }
        }
    }

    // RecyclerView的Adapter，列表视图适配器
    public static class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
        /**
         * Same list instance as the fragment's newsItems, read by position when binding and by the
         * fragment's click listener.
         */
        Context context;
        List<InfoBean> items;

        // 点击事件
        OnItemClickListener clickListener;        //声明自定义的接口
        OnItemLongClickListener longClickListener;//长按

        /**
         * 定义接口，由调用者自己实现
         */
        public interface OnItemClickListener {
            void onItemClick(View view, int i, InfoBean infoBean);
        }

        // 为设置监听事件定义的set方法
        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        // 长按
        public interface OnItemLongClickListener {
            void onItemLongClick(View view, int i, InfoBean infoBean);
        }

        public void setLongClickListener(OnItemLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        /**
         * 构造函数，传入数据
         *
         * @param context 上下文
         * @param items   数据源
         */
        public NewsAdapter(Context context, List<InfoBean> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Inflates list_1_3, a row with an image, two texts and a divider view.
         */
        @NonNull
        @Override
        public NewsAdapter.NewsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // 将布局作为View的效果就是把它inflate为View（视图）
            View view = LayoutInflater.from(context).inflate(R.layout.list_1_3, viewGroup, false);
            return new NewsAdapter.NewsViewHolder(view);
        }

        /**
         * As in the other adapters, each position is its own view type.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Both divider branches set visibility explicitly, so a row's divider state always follows
         * its own position.
         */
        @Override
        public void onBindViewHolder(@NonNull NewsAdapter.NewsViewHolder newsViewHolder, int i) {
            // 加载图片
            Glide.with(context).load(items.get(i).getImage()).into(newsViewHolder.cover);

            // 显示标题
            newsViewHolder.titleText.setText(items.get(i).getTitle());
            // The time string is shown exactly as received, with no date formatting here.
            newsViewHolder.timeText.setText(items.get(i).getTime());

            // 判断是否到了底部，处理底部分割线的显示
            if (i + 1 == getItemCount()) {
                // 如果到了最后一条，就隐藏分割线
                newsViewHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                // 如果不是最后一条，就显示分割线
                newsViewHolder.divider.setVisibility(View.VISIBLE);
            }
        }

        // 最多显示4条
        @Override
        public int getItemCount() {
            // Capped at four; the divider check in onBindViewHolder compares with this count.
            // Example: with 3 items row 2 hides its divider; with 6 items row 3 hides it.
            return Math.min(4, items.size());
        }

        // 自定义一个内部类继承RecyclerView.ViewHolder
        public class NewsViewHolder extends RecyclerView.ViewHolder {
            // 界面控件
            RoundedImageView cover;
            TextView titleText, timeText;
            /**
             * A plain View found by id; INVISIBLE hides it but keeps its space in the row.
             */
            View divider;

            /**
             * 构造方法
             *
             * @param itemView 子条目布局
             */
            public NewsViewHolder(View itemView) {
                super(itemView);
                // 获取界面控件
                cover = (RoundedImageView) itemView.findViewById(R.id.roundedImageView);
                titleText = (TextView) itemView.findViewById(R.id.textView1);
                timeText = (TextView) itemView.findViewById(R.id.textView2);
                // The divider is looked up as a plain View because only its visibility is changed.
                divider = itemView.findViewById(R.id.view);

                // 添加新闻点击事件监听器
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a listener a tap is ignored, and with one the item is passed by
                        // its current adapter position.
                        if (clickListener != null) {
                            clickListener.onItemClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
                        }
                    }
                });

                // 添加长按点击事件监听器
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longClickListener != null) {
                            longClickListener.onItemLongClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
                        }
                        // The long press is consumed even with no listener, so it never falls
                        // through to a click.
                        return true;
                    }
                });
            }
        }
    }

}
