/*
 * Shows a practice page for one chosen entry: a header with its section alias, five counters, and
 * tiles that open other screens with the chosen txtId or a fixed mode. Nothing is fetched on
 * creation; a broadcast with action "get" makes loadSections fetch the section tree, flatten every
 * section's children into questionList and, on the main thread, pick the entry at selectedIndex
 * and call loadStats for its txtId. OkHttp callbacks run off the main thread and reach the UI only
 * through the Handler made in initData, by message codes or posted runnables. The picker dialog
 * builds a fresh SectionAdapter over questionList each time it opens, and its confirm button
 * writes selectedIndex, txtId and the header back before reloading stats.
 */
package app.order.ui;

import app.main.ApiConstants;
import android.app.Dialog;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseFragment;
import zff.zczh.fy1.activity.CollectActivity;
import zff.zczh.fy1.activity.KSActivity;
import zff.zczh.fy1.activity.LSActivity;
import app.ui.dialog.SizedDialog;
import zff.zczh.fy1.model.NodeBean;
import app.util.LsShareDataHelper;
import zff.zczh.fy1.view.CornerLabelView;

public class PracticeFragment extends BaseFragment {
    TextView titleView;
    TextView chooseButton;
    TextView totalView;
    TextView correctView;
    TextView testCountView;
    TextView secretView;
    TextView testView;
    RelativeLayout sequentialLayout;
    RelativeLayout randomLayout;
    RelativeLayout collectLayout;
    RelativeLayout wrongCollectLayout;
    RelativeLayout historyLayout;

    Context context;
    RefreshReceiver refreshReceiver;
    /**
     * Id of the chosen entry, sent by the sequential and random tiles and as txt_id to testIndex;
     * null until a load with entries or a confirm sets it.
     */
    String txtId;
    /**
     * Set only by the picker's confirm; a load writes the header straight from the entry instead.
     */
    String sectionTitle;
    /**
     * Index into questionList, kept across reloads so the same position stays chosen; a reload
     * resets it to 0 when the new list is too short.
     */
    int selectedIndex = 0;
    /**
     * Replaced in initData by the Handler that understands message codes 0, 1 and 2; loadSections
     * and loadStats depend on that replacement.
     */
    Handler handler = new Handler();
    /**
     * Top-level section nodes from the last successful load, each holding its children.
     */
    List<NodeBean> sectionItems = new ArrayList<>();
    /**
     * Children of all sections in server order, one flat list; this is what the picker shows and
     * what selectedIndex and the adapter position index.
     */
    List<NodeBean> questionList = new ArrayList<>();

    RecyclerView sectionList;
    SectionAdapter sectionAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=  inflater.inflate(R.layout.fragment_f22, container, false);

        // The order matters: the views must be bound before any load writes to them, and the click
        // listeners read context, which initData sets.
        bindViews(view);

        initData();

        bindClickListeners();

        return view;
    }

    /**
     * 绑定视图
     */
    public void bindViews(View view) {
        titleView = view.findViewById(R.id.textView1);
        chooseButton = view.findViewById(R.id.textView2);
        totalView = view.findViewById(R.id.textView3);
        correctView = view.findViewById(R.id.textView4);
        testCountView = view.findViewById(R.id.textView5);
        secretView = view.findViewById(R.id.textView6);
        testView = view.findViewById(R.id.textView7);
        sequentialLayout = view.findViewById(R.id.relativeLayout1);
        randomLayout = view.findViewById(R.id.relativeLayout2);
        collectLayout = view.findViewById(R.id.relativeLayout3);
        wrongCollectLayout = view.findViewById(R.id.relativeLayout4);
        historyLayout = view.findViewById(R.id.relativeLayout5);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // The activity context is used for the receiver, Intents, toasts and the shared-data
        // lookups of user_id and token.
        context = getActivity();
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("get");
        // From here on every "get" broadcast reloads sections; onDestroyView unregisters this same
        // receiver, so each view registers and unregisters it once.
        context.registerReceiver(refreshReceiver, filter);
        // Made on the main thread, so messages and runnables sent from OkHttp threads run there: 0
        // shows loading, 1 hides it, 2 toasts msg.obj, which is cast to String.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        showLoading();
                        break;
                    case 1:
                        hideLoading();
                        break;
                    case 2:
                        Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread; loadSections only starts the request, and its result
            // arrives later through the handler.
            loadSections();
        }
    }

    /**
     * 绑定点击监听
     */
    public void bindClickListeners() {
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSectionDialog();
            }
        });

        sequentialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this tile and the next open KSActivity with the current txtId; only the
                // "fy" extra differs, 1 here and 2 there.
                Intent intent = new Intent(context, KSActivity.class);
                intent.putExtra("fy", 1);
                intent.putExtra("txt_id", txtId);
                startActivity(intent);
            }
        });

        randomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KSActivity.class);
                intent.putExtra("fy", 2);
                intent.putExtra("txt_id", txtId);
                startActivity(intent);
            }
        });

        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both collect tiles open CollectActivity and differ only in the "position" extra,
                // passed as the string "1" or "2".
                Intent intent = new Intent(context, CollectActivity.class);
                intent.putExtra("position", "1");
                startActivity(intent);
            }
        });

        wrongCollectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CollectActivity.class);
                intent.putExtra("position", "2");
                startActivity(intent);
            }
        });

        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LSActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 显示科目选择框
     */
    public void showSectionDialog() {
        // A new dialog and, below, a new adapter on every open, so the picker always shows the
        // questionList of the latest load.
        final Dialog dialog = new SizedDialog(context, R.layout.dialog_2_1, 1.0, 1.0);
        TextView confirm = dialog.findViewById(R.id.textView);
        sectionList = dialog.findViewById(R.id.recyclerView);

        setupSectionList();

        // Marks the last confirmed entry; a row tapped but not confirmed is forgotten, since the
        // next open resets selectedPos from selectedIndex.
        sectionAdapter.selectedPos = selectedIndex;
        sectionAdapter.notifyDataSetChanged();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position indexes questionList, the same list the adapter shows. The
                // header then shows that entry's section alias, as after a load. Before any entry
                // has loaded there is nothing to choose, and the dialog just closes.
                if (questionList.isEmpty()) { dialog.dismiss(); return; }
                // Only confirm copies the adapter's selection back; tapping rows alone changes
                // nothing outside the dialog.
                selectedIndex = sectionAdapter.selectedPos;
                txtId = questionList.get(selectedIndex).getTxtId();
                sectionTitle = questionList.get(selectedIndex).getParentTitle();
                loadStats();
                titleView.setText(sectionTitle);
                dialog.dismiss();
            }
        });
    }

    /**
     * 加载科目信息
     */
    public void loadSections() {
        // Shows loading; each callback path below sends 1 first, so loading is hidden however the
        // request ends.
        handler.sendEmptyMessage(0);
        // user_id and token come from shared data, default to the empty string, and go into the
        // query string as they are.
        String url = ApiConstants.BASE_URL + "V2/Test/testBank"
                + "?user_id=" + (String) LsShareDataHelper.getValue(context, "user_id", "")
                + "&token=" + (String) LsShareDataHelper.getValue(context, "token", "");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // the token is masked so it does not end up in the log
        Log.i("url", url.replaceAll("token=[^&]*", "token=***"));
        // Callbacks run on an OkHttp worker thread, so every UI change below goes through handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure: hide loading, then toast the exception message.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // Two status checks in turn: the HTTP status here, then the JSON field "code",
                // which picks among success, 404 and any other value.
                if (response.code() == 200) {
                    try{
                        // Reads the whole body and decodes it as UTF-8 before parsing.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // optInt gives 0 when "code" is missing and optString gives "" for a
                        // missing "msg", so such a reply ends in the last branch with an empty
                        // toast.
                        final int code = jsonObject.optInt("code");
                        final String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            // Both lists are built anew here and put in place on the main thread
                            // below, so the picker's adapter never sees them change under it.
                            final List<NodeBean> sections = new ArrayList<>();
                            final List<NodeBean> questions = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // A missing or empty "data" array leaves both lists empty; the posted
                            // runnable then swaps them in and returns without touching txtId or
                            // the header.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    NodeBean parent = new NodeBean();
                                    JSONObject parentObject = jsonArray.optJSONObject(i);
                                    String sort_id = parentObject.optString("sort_id");
                                    String sort_alias = parentObject.optString("sort_alias");
                                    List<NodeBean> child = new ArrayList<>();
                                    JSONArray childArray = parentObject.optJSONArray("next");
                                    if (childArray != null && childArray.length() > 0) {
                                        for (int j = 0; j < childArray.length(); j++) {
                                            NodeBean childBean = new NodeBean();
                                            JSONObject childObject = childArray.optJSONObject(j);
                                            String txt_id = childObject.optString("txt_id");
                                            String txt_title = childObject.optString("txt_title");
                                            // Only the first child of a section carries the alias
                                            // as its title, so the picker labels each section
                                            // once; every child still gets the full alias as
                                            // parent title, which the header shows.
                                            String parentTitle = j == 0 ? sort_alias : "";
                                            childBean.setTxtId(txt_id);
                                            childBean.setTxtTitle(txt_title);
                                            childBean.setParentTitle(sort_alias);
                                            childBean.setTitle(parentTitle);
                                            child.add(childBean);
                                        }
                                    }
                                    parent.setSectionId(sort_id);
                                    parent.setTitle(sort_alias);
                                    parent.setChildren(child);
                                    sections.add(parent);
                                    // Children are appended in order, so with section A holding
                                    // two children and section B one, B's child lands at index 2
                                    // of questions.
                                    questions.addAll(child);
                                }
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // After each successful load, txtId and the header come from
                                    // the chosen entry (entry 0 if the new list is shorter), and
                                    // the stats are fetched for it. A load without entries leaves
                                    // them as they were.
                                    sectionItems = sections;
                                    questionList = questions;
                                    if (questionList.isEmpty()) return;
                                    if (selectedIndex >= questionList.size()) selectedIndex = 0;
                                    txtId = questionList.get(selectedIndex).getTxtId();
                                    titleView.setText(questionList.get(selectedIndex).getParentTitle());
                                    // Re-enables the chooser, which a 404 reply turns off.
                                    chooseButton.setClickable(true);
                                    loadStats();
                                }
                            });
                        } else if (code == 404)  {
                            // A 404 reply toasts msg, shows it as the header and turns off the
                            // chooser; the lists, txtId and the stats keep their previous values.
                            handler.sendMessage(handler.obtainMessage(2, msg));
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    titleView.setText(msg);
                                    chooseButton.setClickable(false);
                                }
                            });
                        } else {
                            // Any other code, including 0 from a missing field, only toasts msg.
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is reported as a toast with the parser's message.
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // The body is not read on this path, so it is closed here before the HTTP
                    // reason phrase is toasted.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * 加载统计信息
     */
    public void loadStats() {
        // Both callers shown set txtId from a loaded entry just before calling, so txt_id always
        // names an entry of the current questionList.
        handler.sendEmptyMessage(0);
        String url = ApiConstants.BASE_URL + "V2/Test/testIndex"
                + "?user_id=" + (String) LsShareDataHelper.getValue(context, "user_id", "")
                + "&token=" + (String) LsShareDataHelper.getValue(context, "token", "")
                + "&txt_id=" + txtId;
        // Same request shape and message flow as loadSections, with txt_id added to the query.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // the token is masked so it does not end up in the log
        Log.i("url", url.replaceAll("token=[^&]*", "token=***"));
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try{
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        final int code = jsonObject.optInt("code");
                        final String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            // Each counter is read with optString, so a missing key shows as an
                            // empty text rather than failing.
                            JSONObject object = jsonObject.optJSONObject("data");
                            final String total = object.optString("total");
                            final String correct = object.optString("correct");
                            final String testcount = object.optString("testcount");
                            final String secret = object.optString("secret");
                            final String test = object.optString("test");
                            // Posted so the five text views are written on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    totalView.setText(total);
                                    correctView.setText(correct);
                                    testCountView.setText(testcount);
                                    // The last two counters are wrapped in a fixed prefix and
                                    // suffix; a secret value of "12" shows as "已练习12道".
                                    secretView.setText("已练习" + secret + "道");
                                    testView.setText("已练习" + test + "道");
                                }
                            });
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * 配置科目列表
     */
    public void setupSectionList() {
        // The adapter gets questionList itself, so its positions match the indexes used by
        // confirm.
        sectionAdapter = new SectionAdapter(context, questionList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        sectionList.setLayoutManager(layoutManager);
        // Keeps as many off-screen rows cached as there are entries.
        sectionList.setItemViewCacheSize(questionList.size());
        sectionList.setAdapter(sectionAdapter);
        sectionAdapter.setOnItemClickListener(new SectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, NodeBean item) {
                // A tap only moves the mark inside the dialog; redrawing all rows clears the check
                // from the previous row.
                sectionAdapter.selectedPos = position;
                sectionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adapter over the list it is given, not a copy. loadSections puts a new questionList in place,
     * which the adapter built when the picker next opens shows.
     */
    public static class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionHolder> {
        Context context;
        List<NodeBean> items;
        OnItemClickListener onItemClickListener;
        OnItemLongClickListener longClickListener;
        int selectedPos;

        public class SectionHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            CornerLabelView cornerLabel;
            TextView subtitleText;
            View divider;
            ImageView checkIcon;

            public SectionHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.textView1);
                cornerLabel = itemView.findViewById(R.id.textView2);
                subtitleText = itemView.findViewById(R.id.textView3);
                divider = itemView.findViewById(R.id.view);
                checkIcon = itemView.findViewById(R.id.imageView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // getAdapterPosition is used both as the position and to fetch the
                            // item, so the listener always gets a matching pair.
                            onItemClickListener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener != null) {
                            longClickListener.onItemLongClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                        }
                        // Returns true even with no listener set, so a long press never also fires
                        // the click.
                        return true;
                    }
                });
            }
        }

        public SectionAdapter(Context context, List<NodeBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SectionHolder(LayoutInflater.from(context).inflate(R.layout.list_2_4, parent, false));
        }

        @Override
        public void onBindViewHolder(SectionHolder holder, int position) {
            // Both branches set visibility because holders are reused: a row with an empty
            // txtTitle hides its title and divider, and a reused row shows them again.
            if (TextUtils.isEmpty(items.get(position).getTxtTitle())) {
                holder.titleText.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.titleText.setText(items.get(position).getTxtTitle());
            }

            // The selected row gets one drawable and every other row the other; set on each bind
            // so recycled rows never keep a stale mark.
            if (selectedPos == position) {
                holder.checkIcon.setImageResource(R.drawable.ztrj_2_10);
            } else {
                holder.checkIcon.setImageResource(R.drawable.ztrj_2_9);
            }

            holder.cornerLabel.setLabelText(items.get(position).getCornerLabel());

            // With titles from loadSections, a section's first row reads "— A —" for alias A and
            // the rest show only the dashes around an empty title.
            holder.subtitleText.setText("— " + items.get(position).getTitle() + " —");
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick(View itemView, int position, NodeBean item);
        }

        public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        public interface OnItemLongClickListener {
            void onItemLongClick(View itemView, int position, NodeBean item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initData; without it the receiver would stay registered and
        // reload into a destroyed view.
        context.unregisterReceiver(refreshReceiver);
    }
}
