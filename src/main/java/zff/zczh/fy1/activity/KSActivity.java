/*
 * Shows the list of mock exams or chapter exams, picked by the "fy" intent extra, and opens the
 * answering screen for a chosen one. initData registers a receiver for the "back" broadcast,
 * builds the handler and starts loadData. loadData fetches the list with OkHttp and parses it on
 * the worker thread. The new rows are then swapped into the items list, which TestListAdapter also
 * holds, on the handler's thread. A "back" broadcast clears the list and fetches it again.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import app.main.BaseActivity;
import app.util.LsShareDataHelper;
import zff.zczh.fy1.model.NodeBean;

/**
 * 模拟考试 & 章节考试
 */
public class KSActivity extends BaseActivity{

  RelativeLayout rootLayout;
  TextView titleText;
  RecyclerView recyclerView;

  Context context;
  /**
   * Replaced in initData by a handler whose codes are 0 to show loading, 1 to hide it and 2 to
   * toast the String in obj. The network callbacks reach the UI only through it.
   */
  Handler handler=new Handler();

  String userId;//用户ID
  String token;//令牌
  String url;
  String txtId;
  /**
   * The same list instance is handed to TestListAdapter, so it is changed only on the handler's
   * thread and each change is followed by notifyDataSetChanged.
   */
  List<NodeBean> items=new ArrayList<>();
  BackReceiver receiver;
  TestListAdapter adapter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ks);

    // initViews must run first because initData writes titleText, and initAdapter runs after the
    // request has only been queued.
    initViews();
    initData();
    initListeners();
    initAdapter();

  }

  public void initViews(){
    rootLayout=findViewById(R.id.relativeLayout);
    titleText=findViewById(R.id.textView);
    recyclerView=findViewById(R.id.recyclerView);
  }

  public void initData(){
    context=this;
    // The receiver stays registered for the life of the activity and is removed in onDestroy. Each
    // "back" broadcast triggers a reload.
    receiver=new BackReceiver();
    IntentFilter filter=new IntentFilter();
    filter.addAction("back");
    registerReceiver(receiver,filter);
    // If the extra is absent this is null, and string concatenation then puts the text "null" into
    // the query.
    txtId=getIntent().getStringExtra("txt_id");

    handler=new Handler(){
      @Override
      public void handleMessage(Message msg){
        super.handleMessage(msg);
        switch(msg.what){
          case 0:
            showLoading();
            break;
          case 1:
            hideLoading();
            break;
          case 2:
            Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
            break;
        }
      }
    };
    // The extra defaults to 0, so any value other than 1 selects chapter exams and loadData(2).
    if(getIntent().getIntExtra("fy",0)==1){
      titleText.setText("模拟考试");
      loadData(1);
    }else{
      titleText.setText("章节考试");
      loadData(2);
    }
  }

  public void initListeners(){
    rootLayout.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view){
        finish();
      }
    });
  }

  public void loadData(int fy){
    // Loading is shown before the request, and both callbacks send 1 to hide it again.
    handler.sendEmptyMessage(0);
    // The stored credentials are read on every call, so a reload triggered by the receiver uses
    // whatever is stored at that moment.
    userId=(String)LsShareDataHelper.getValue(context,"user_id","");
    token=(String)LsShareDataHelper.getValue(context,"token","");
    if(fy==1){
      url=ApiConstants.BASE_URL + "V2/Test/testListSecret?user_id="+userId+"&token="+token+"&txt_id="+txtId;
    }else {
      url=ApiConstants.BASE_URL + "V2/Test/testList?user_id="+userId+"&token="+token+"&txt_id="+txtId;
    }
    OkHttpClient okHttpClient=new OkHttpClient();
    final Request request=new Request.Builder().url(url).get().build();
    // log without the query, it carries the token
    Log.i("url",url.substring(0,url.indexOf('?')));
    okHttpClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // Loading is hidden first, then the IOException message is toasted. The queued messages
        // run in that order.
        handler.sendEmptyMessage(1);
        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        handler.sendEmptyMessage(1);
        // This is the HTTP status. A separate "code" field inside the JSON decides between success
        // and a return to login.
        if(response.code()==200){
          try{
            // The whole body is read and decoded as UTF-8 before parsing, so a malformed body ends
            // in the JSONException branch and a toast.
            JSONObject jsonObject=new JSONObject(new String(response.body().bytes(),"UTF-8"));
            int code=jsonObject.optInt("code");
            String msg=jsonObject.optString("msg");
            Log.i("jsonObject",jsonObject.toString());
            if(code==200){
              // The list is replaced, not appended to, so a reload never duplicates rows. If
              // "data" is absent or empty, the list stays empty. The rows are built apart here
              // and handed over on the handler's thread, where the adapter reads items.
              final List<NodeBean> list=new ArrayList<>();
              JSONArray jsonArray=jsonObject.optJSONArray("data");
              if(jsonArray!=null&&jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                  NodeBean itemBean=new NodeBean();
                  JSONObject itemObject=jsonArray.optJSONObject(i);
                  String id=itemObject.optString("sub_id");
                  String sub_cont=itemObject.optString("sub_cont");
                  String q_id=itemObject.optString("q_id");
                  String aid=itemObject.optString("aid");
                  String form=itemObject.optString("form");
                  itemBean.setSubId(id);
                  itemBean.setSubCont(sub_cont);
                  itemBean.setQId(q_id);
                  itemBean.setAid(aid);
                  itemBean.setForm(form);
                  // The JSON field that holds the title depends on the list type. With fy=1 the
                  // row's "title" is used; with any other value its "sub_title" is used.
                  // adapter.type records that choice.
                  if(getIntent().getIntExtra("fy",0)==1){
                    adapter.type=1;
                    String title=itemObject.optString("title");
                    itemBean.setTitle(title);
                  }else {
                    adapter.type=2;
                    String title=itemObject.optString("sub_title");
                    itemBean.setTitle(title);
                  }
                  list.add(itemBean);
                }
              }
              // onResponse runs on an OkHttp worker thread, so the list is replaced and the
              // adapter notified on the handler's thread.
              handler.post(new Runnable() {
                @Override
                public void run() {
                  items.clear();
                  items.addAll(list);
                  adapter.notifyDataSetChanged();
                }
              });
            }else{
              // Any JSON code other than 200 is toasted with the server's "msg" and then handled
              // as a lost session.
              handler.sendMessage(handler.obtainMessage(2, msg));
              // Posted to the handler so the screen switch happens on its thread, after the toast
              // queued just above.
              handler.post(new Runnable() {
                @Override
                public void run() {
                  Intent intent=new Intent(context, LoginActivity.class);
                  intent.putExtra("position",1);
                  startActivity(intent);
                  finish();
                  // The stored values are cleared after the login screen is started, so the
                  // user_id and token read by loadData are gone for later requests.
                  LsShareDataHelper.clearAll(context);
                }
              });
            }
          }catch(JSONException e){
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
          }
        }else{
          // On a non-200 status the body is only closed, not read, and the HTTP reason phrase is
          // toasted.
          response.body().close();
          handler.sendMessage(handler.obtainMessage(2, response.message()));
        }
      }
    });
  }

  public void initAdapter(){
    adapter=new TestListAdapter(context, items);
    LinearLayoutManager layoutManager=new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    // items is still empty when this runs, so the cache size passed here is 0.
    recyclerView.setItemViewCacheSize(items.size());
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected void onDestroy(){
    super.onDestroy();
    // Matches the registerReceiver call in initData.
    unregisterReceiver(receiver);
  }

  public class BackReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent){
      // Clearing the list first empties the screen while the new request is in flight.
      items.clear();
      adapter.notifyDataSetChanged();
      // Reloads the list this screen was opened with (its own "fy").
      loadData(getIntent().getIntExtra("fy",0));
    }
  }

  /**
   * Binds each NodeBean to a collapsible row with a start button. It reads the list it was given
   * directly, so it shows whatever the activity last put into that list.
   */
  public static class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.TestViewHolder>{

    Context context;
    List<NodeBean> items;
    /**
     * Set while the response is parsed: 1 for the mock exam list, 2 for the chapter list.
     */
    int type;

    public TestListAdapter(Context context, List<NodeBean> items) {
      this.context = context;
      this.items = items;
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
      return new TestViewHolder(LayoutInflater.from(context).inflate(R.layout.list_2_5,parent,false));
    }

    @Override
    public void onBindViewHolder(final TestViewHolder holder, final int position){
      holder.titleView.setText(items.get(position).getTitle());

      // Toggles the detail area and swaps the arrow image. The GONE/VISIBLE state is kept on the
      // row's own view.
      holder.expandButton.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View view){
          if(holder.detailLayout.getVisibility()==View.GONE){
            holder.arrowImage.setImageResource(R.drawable.ztrj_2_11);
            holder.detailLayout.setVisibility(View.VISIBLE);
          }else{
            holder.arrowImage.setImageResource(R.drawable.ztrj_2_12);
            holder.detailLayout.setVisibility(View.GONE);
          }
        }
      });
      // Opens DTActivity with position 1 and the row's form, q_id, aid and title. The row is
      // looked up by the position that was bound.
      holder.startButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent=new Intent(context,DTActivity.class);
          intent.putExtra("position",1);
          intent.putExtra("form",items.get(position).getForm());
          intent.putExtra("q_id",items.get(position).getQId());
          intent.putExtra("aid",items.get(position).getAid());
          intent.putExtra("title",items.get(position).getTitle());
          context.startActivity(intent);
        }
      });
    }

    @Override
    public int getItemCount(){
      return items.size();
    }

    public class TestViewHolder extends RecyclerView.ViewHolder{
      TextView titleView;
      LinearLayout expandButton;
      LinearLayout detailLayout;
      ImageView arrowImage;
      Button startButton;

      public TestViewHolder(View view){
        super(view);
        titleView=(TextView) view.findViewById(R.id.textView);
        expandButton=(LinearLayout) view.findViewById(R.id.linearLayout1);
        detailLayout=(LinearLayout) view.findViewById(R.id.linearLayout2);
        arrowImage=(ImageView) view.findViewById(R.id.imageView);
        startButton=(Button)view.findViewById(R.id.button);
        // The whole row forwards clicks to the optional listener, using the holder's current
        // adapter position to find the NodeBean.
        view.setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View view){
            if(itemClickListener!=null){
              itemClickListener.onItemClick(view, getAdapterPosition(),items.get(getAdapterPosition()));
            }
          }
        });
        view.setOnLongClickListener(new View.OnLongClickListener(){
          @Override
          public boolean onLongClick(View view){
            if(itemLongClickListener!=null){
              itemLongClickListener.onItemLongClick(view,getAdapterPosition(),items.get(getAdapterPosition()));
            }
            // Returning true consumes the long press even when no listener is set.
            return true;
          }
        });
      }
    }

    /**
     * Optional; row clicks are ignored while this is null.
     */
    OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener itemClickListener){
      this.itemClickListener=itemClickListener;
    }
    public interface OnItemClickListener{
      public void onItemClick(View view, int position, NodeBean item);
    }

    /**
     * Optional; when null, long presses are still consumed but do nothing.
     */
    OnItemLongClickListener itemLongClickListener;
    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener){
      this.itemLongClickListener=itemLongClickListener;
    }
    public interface OnItemLongClickListener{
      public void onItemLongClick(View view, int position, NodeBean item);
    }
  }
}
