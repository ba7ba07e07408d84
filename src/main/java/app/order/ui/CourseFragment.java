/*
 * Shows a two-pane course browser: categories in one list and course images for the selected
 * category in the other, with pull-to-refresh and load-more. A broadcast with action "F3Fragment"
 * picks a category index and fetches the category list. Its reply selects that category and starts
 * a refresh, which loads page 1 of its courses. Load-more then fetches later pages while
 * hasNextPage is true. OkHttp callbacks run off the main thread, so they only post numbered
 * messages to the handler, and the handler alone changes the shared lists, the page counter and
 * the refresh widget.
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
import zff.zczh.fy1.activity.F31Activity;
import zff.zczh.fy1.model.ProductBean;
import zff.zczh.fy1.widget.RefreshViewHolder;

/**
 * Acts as the refresh layout's delegate, so pulling down or reaching the end of the list calls
 * this fragment's two onBGARefreshLayout methods.
 */
public class CourseFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    RecyclerView categoryList, imageList;
    BGARefreshLayout refreshLayout;
    Context context;
    CategoryAdapter categoryAdapter;
    ImageAdapter imageAdapter;
    RefreshViewHolder refreshHolder;
    RefreshReceiver refreshReceiver;
    /**
     * These are the same list objects given to the adapters in initCategoryList and initImageList,
     * so they are changed in place with clear and addAll. Assigning a new list would leave each
     * adapter showing the old one.
     */
    List<ProductBean> categories = new ArrayList<>(), images = new ArrayList<>();
    /**
     * Page number sent as the p parameter. Each refresh sets it to 1, and each load-more raises it
     * by one before its request.
     */
    int page = 1;
    /**
     * Read by the handler when replies arrive, to choose between replacing and appending courses
     * and between ending a refresh and ending a load-more. -1 means neither has started yet.
     */
    int loadMode = -1; // 1-Refresh 2-LoadMore
    /**
     * setupReceiverAndHandler replaces this with a subclass that handles the message codes; a
     * plain Handler ignores every message.
     */
    Handler handler = new Handler();
    /**
     * Sent as sort_id. It is set from the chosen category, either on a tap or when message 3
     * installs the category list.
     */
    String sortId;  // 分类ID
    /**
     * Written on the network thread from the pagination object. It stays false until a page
     * reports a next page, so load-more makes no request before then.
     */
    boolean hasNextPage;    // 是否有下一页

    /**
     * Renders the fragment's categories list. It holds the list itself, not a copy, so after the
     * owner changes the list, notifyDataSetChanged is what redraws the rows.
     */
    public static class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
        Context context;
        List<ProductBean> items;
        /**
         * Index of the row drawn with a visible indicator and a white background. It starts at 0,
         * and the owner sets it before calling notifyDataSetChanged so that every row rebinds.
         */
        int selectedPosition;
        CategoryClickListener clickListener;
        CategoryLongClickListener longClickListener;

        public void setClickListener(CategoryClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setLongClickListener(CategoryLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        public CategoryAdapter(Context context, List<ProductBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.list_3_1, parent, false));
        }

        @Override
        public void onBindViewHolder(CategoryHolder holder, int position) {
            // Both branches set the indicator and the color, because a reused holder would
            // otherwise keep the look of its previous row.
            holder.title.setText(items.get(position).getEnglishi());
            if (selectedPosition == position) {
                holder.indicator.setVisibility(View.VISIBLE);
                holder.title.setBackgroundColor(context.getResources().getColor(R.color.app_white));
            } else {
                holder.indicator.setVisibility(View.INVISIBLE);
                holder.title.setBackgroundColor(context.getResources().getColor(R.color.app_grey_1));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Each position is its own view type, so RecyclerView only reuses a holder for the same
         * position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Inner, not static, so clicks read the adapter's current listeners and list. Listeners
         * set after a holder was built still take effect.
         */
        public class CategoryHolder extends RecyclerView.ViewHolder {
            View indicator;
            TextView title;

            public CategoryHolder(View itemView) {
                super(itemView);
                indicator = itemView.findViewById(R.id.view);
                title = (TextView) itemView.findViewById(R.id.textView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != clickListener) {
                            // getAdapterPosition gives the row's position at click time, and the
                            // bean is looked up from items at that same index.
                            clickListener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (null != longClickListener) {
                            longClickListener.onItemLongClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                        }
                        // Returning true consumes the long press, so no click fires after it.
                        return true;
                    }
                });
            }
        }

        public interface CategoryClickListener {
            void onItemClick(View view, int position, ProductBean bean);
        }

        public interface CategoryLongClickListener {
            void onItemLongClick(View view, int position, ProductBean bean);
        }
    }

    /**
     * Works like CategoryAdapter over the fragment's images list, but has no selection state and
     * draws only a picture per row.
     */
    public static class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
        Context context;
        List<ProductBean> items;
        ImageClickListener clickListener;
        ImageLongClickListener longClickListener;

        public void setClickListener(ImageClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setLongClickListener(ImageLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        public ImageAdapter(Context context, List<ProductBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.list_3_2, parent, false));
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            // Glide loads the course's kc_image value into the row's ImageView, using the
            // adapter's context.
            Glide.with(context).load(items.get(position).getKcImage()).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ImageHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ImageHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != clickListener) {
                            clickListener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (null != longClickListener) {
                            longClickListener.onItemLongClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                        }
                        return true;
                    }
                });
            }
        }

        public interface ImageClickListener {
            void onItemClick(View view, int position, ProductBean bean);
        }

        public interface ImageLongClickListener {
            void onItemLongClick(View view, int position, ProductBean bean);
        }
    }

    /**
     * Category index taken from the last broadcast's "wz" extra, or 0 when the extra is absent.
     * Message 3 selects this index and reads its id.
     */
    int selectedIndex = -1;

    /**
     * Must run before the other setup steps, since they use these three views.
     */
    public void initViews(View view) {
        categoryList = (RecyclerView) view.findViewById(R.id.recyclerView1);
        imageList = (RecyclerView) view.findViewById(R.id.recyclerView2);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRefreshLayout);
    }

    /**
     * Registers the receiver that onDestroyView() unregisters, so the two must stay paired.
     */
    public void setupReceiverAndHandler() {
        // The activity is saved as context here. The receiver, the refresh holder and both
        // adapters built afterwards in onCreateView all use it.
        context = getActivity();
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("F3Fragment");
        // Registered on the activity context, and that same context unregisters it in
        // onDestroyView.
        context.registerReceiver(refreshReceiver, filter);
        refreshHolder = new RefreshViewHolder(context, true, true);
        refreshLayout.setRefreshViewHolder(refreshHolder);
        refreshHolder.setLoadingMoreText("加载中...");
        // Without the delegate, pulling or scrolling would never reach
        // onBGARefreshLayoutBeginRefreshing or onBGARefreshLayoutBeginLoadingMore.
        refreshLayout.setDelegate(this);
        // Created while onCreateView runs on the main thread, so messages posted from OkHttp
        // threads are handled there, where touching views is allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 0 and 1 show and hide the loading indicator, 2 shows msg.obj as a toast, 3
                // installs categories, 4 shows courses, 5 ends the running refresh or load-more,
                // and 6 ends a load-more that found nothing to load.
                switch (msg.what) {
                    case 0:
                        showLoading();
                        break;
                    case 1:
                        hideLoading();
                        break;
                    case 2:
                        // arg1 1 marks a failed course page request; a failed load-more gives its
                        // page back.
                        if (msg.arg1 == 1 && loadMode == 2) page--;
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    // msg.obj is the new category list, built on the network thread and put in
                    // place here. selectedIndex must be a valid index into it; get() throws
                    // otherwise.
                    case 3: // init CategoryList
                        categories.clear();
                        categories.addAll((List<ProductBean>) msg.obj);
                        // Example: a broadcast with wz=2 and five categories returned draws row 2
                        // as selected, takes the third category's id as sortId, and the refresh
                        // then loads p=1 for it.
                        categoryAdapter.selectedPosition = selectedIndex;
                        categoryAdapter.notifyDataSetChanged();
                        sortId = categories.get(selectedIndex).getId();
                        // beginRefreshing leads to onBGARefreshLayoutBeginRefreshing, which loads
                        // page 1 for the new sortId.
                        refreshLayout.beginRefreshing();
                        break;
                    case 4: // 更新课程列表
                        // A refresh replaces the shown courses and a load-more appends them. Ten
                        // courses from a refresh plus ten from a load-more leave twenty in images.
                        if (loadMode == 1) {
                            images.clear();
                            refreshLayout.endRefreshing();
                        } else {
                            refreshLayout.endLoadingMore();
                        }
                        List<ProductBean> list = (List<ProductBean>) msg.obj;
                        images.addAll(list);
                        imageAdapter.notifyDataSetChanged();
                        break;
                    case 5: // 结束
                        // Both course callbacks send 5 before parsing, so the spinner stops on
                        // failure as well. On success, message 4 follows it.
                        if (loadMode == 1) {
                            refreshLayout.endRefreshing();
                        } else {
                            refreshLayout.endLoadingMore();
                        }
                        break;
                    case 6: // 没有更多数据了
                        // Sent one second after a load-more found no next page, so the no-more
                        // text stays visible for a moment before the footer closes.
                        refreshLayout.endLoadingMore();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void setupExtras() {

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f3, container, false);
        // Order matters here: first the views, then the context and refresh holder, then the
        // adapters, which need both the context and the list views.
        initViews(view);
        setupReceiverAndHandler();
        setupExtras();
        initCategoryList();
        initImageList();
        return view;
    }

    /**
     * Fetches every category. Message 0 shows loading, and each callback sends 1 first to hide it.
     * Errors become toasts with arg1 0, so the page counter is left alone.
     */
    public void loadClassList() {
        handler.sendEmptyMessage(0);
        // A new client is made per call. enqueue runs the request asynchronously, and the
        // callbacks talk to the UI only through handler messages.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(ApiConstants.BASE_URL + "V2/Index/moreClass")
                .get()
                .build();
        Log.i("url", ApiConstants.BASE_URL + "V2/Index/moreClass");
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // Success needs both an HTTP status of 200 and a code field of 200 in the body.
                // Any other body code shows the body's msg as a toast.
                if (response.code() == 200) {
                    try {
                        // Reads the whole body as UTF-8 text before parsing it as a JSON object;
                        // text that is not valid JSON goes to the JSONException branch.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            List<ProductBean> newCategories = new ArrayList<ProductBean>();
                            JSONArray list = jsonObject.optJSONArray("data");
                            // An empty or missing "data" array leaves categories as they are and
                            // sends no message 3, so no category is selected and no refresh starts.
                            if (null != list && list.length() > 0) {
                                for (int i = 0; i < list.length(); i++) {
                                    ProductBean bean = new ProductBean();
                                    JSONObject object = list.optJSONObject(i);
                                    // Each category keeps only id and englishi. optString gives an
                                    // empty string for a missing field rather than throwing.
                                    bean.setId(object.optString("id"));
                                    bean.setEnglishi(object.optString("englishi"));
                                    newCategories.add(bean);
                                }
                                // The list is built completely off the main thread and handed over
                                // whole, so categories is only changed on the handler's thread.
                                handler.sendMessage(handler.obtainMessage(3, newCategories));
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // For a non-200 status the body is closed unread, and the toast shows the HTTP
                    // reason phrase.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Fetches one page of courses for sortId and page as they are when called. Every error message
     * carries arg1 1, so message 2 can undo a load-more's page increase.
     */
    public void loadCategoryClasses() {
        // Example: with sortId "7" and page 2, the request goes to BASE_URL +
        // "V2/Index/getClass?sort_id=7&p=2".
        String url = ApiConstants.BASE_URL + "V2/Index/getClass?sort_id=" + sortId + "&p=" + page;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Log.i("url", url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Sending 5 before the toast closes the refresh or load-more spinner even when no
                // reply arrives.
                handler.sendEmptyMessage(5);
                handler.sendMessage(handler.obtainMessage(2, 1, 0, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(5);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            JSONObject object = jsonObject.optJSONObject("data");
                            // A missing data object sends nothing after 5, so the shown courses
                            // stay as they were.
                            if (null != object) {
                                List<ProductBean> list = new ArrayList<ProductBean>();
                                JSONArray classes = object.optJSONArray("classes");
                                if (null != classes) {
                                    for (int i = 0; i < classes.length(); i++) {
                                        ProductBean bean = new ProductBean();
                                        JSONObject data = classes.optJSONObject(i);
                                        // Each course keeps six fields. The adapter draws
                                        // kc_image, and a tap passes kc_id to the next screen.
                                        bean.setKcId(data.optString("kc_id"));
                                        bean.setKcSortid(data.optString("kc_sortid"));
                                        bean.setKcName(data.optString("kc_name"));
                                        bean.setKcMoney(data.optString("kc_money"));
                                        bean.setKcImage(data.optString("kc_image"));
                                        bean.setKcKdtotal(data.optString("kc_kdtotal"));
                                        list.add(bean);
                                    }
                                    // Code 4 is sent for any classes array, so an empty one clears the list.
                                    handler.sendMessage(handler.obtainMessage(4, list));
                                }
                                JSONObject pagination = object.optJSONObject("pagination");
                                if (null != pagination) {
                                    String total = pagination.optString("total");
                                    String current_page = pagination.optString("current_page");
                                    // If pagination is missing, hasNextPage keeps its value from
                                    // the previous page, and the next load-more decides on that
                                    // value.
                                    hasNextPage = pagination.optBoolean("has_next_page");
                                }
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, 1, 0, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, 1, 0, e.getMessage()));
                    }
                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, 1, 0, response.message()));
                }
            }
        });
    }

    /**
     * Handles the "F3Fragment" broadcast. Its "wz" extra picks the category index, and the
     * category list is fetched again so message 3 can select that index.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            selectedIndex = intent.getIntExtra("wz", 0);
            loadClassList();
        }
    }

    /**
     * Tapping a category follows the same path as message 3, but takes the index from the tap and
     * does not fetch the categories again.
     */
    public void initCategoryList() {
        categoryAdapter = new CategoryAdapter(context, categories);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setClickListener(new CategoryAdapter.CategoryClickListener() {
            @Override
            public void onItemClick(View view, int position, ProductBean bean) {
                categoryAdapter.selectedPosition = position;
                categoryAdapter.notifyDataSetChanged();
                sortId = categories.get(position).getId();
                refreshLayout.beginRefreshing();
            }
        });
    }

    /**
     * Tapping a course starts F31Activity with that course's kc_id as an extra, looked up from
     * images at the tapped position.
     */
    public void initImageList() {
        imageAdapter = new ImageAdapter(context, images);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        imageList.setLayoutManager(layoutManager);
        imageList.setAdapter(imageAdapter);
        imageAdapter.setClickListener(new ImageAdapter.ImageClickListener() {
            @Override
            public void onItemClick(View view, int position, ProductBean bean) {
                Intent intent = new Intent(context, F31Activity.class);
                intent.putExtra("kc_id", images.get(position).getKcId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The footer text is reset here because an earlier load-more may have left it showing the
        // no-more text.
        refreshHolder.setLoadingMoreText("加载中...");
        refreshHolder.showLoadingMoreProgress();
        // Every refresh restarts at page 1. Message 4 then clears images, because loadMode is 1.
        page = 1;
        loadCategoryClasses();
        loadMode = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // When the last reply reported no next page, no request is made. The footer changes to the
        // no-more text and then closes through a delayed message 6.
        if (!hasNextPage) {
            refreshHolder.setLoadingMoreText("没有更多数据了");
            refreshHolder.hideLoadingMoreProgress();
            handler.sendEmptyMessageDelayed(6, 1000);
        } else {
            // The page is increased before the request, and a failed load-more steps it back
            // (message 2). After a refresh (p=1), two load-mores request p=2 and then p=3.
            page++;
            loadCategoryClasses();
            loadMode = 2;
        }
        // Returning true keeps the layout in its load-more state until message 5 or message 6 ends
        // it.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setupReceiverAndHandler and uses the same saved context,
        // so every view created registers exactly one receiver and removes it here.
        context.unregisterReceiver(refreshReceiver);
    }
}
