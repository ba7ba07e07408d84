/*
 * Shows the user's learning records as a paged list with pull-to-refresh and load-more. A refresh
 * resets pageIndex to 1, and load-more advances it. Both call loadData, which fetches one page and
 * parses it on the OkHttp worker thread. The parsed page is sent to the handler, which uses
 * loadMode to decide between replacing and appending rows. The "count" field stored in totalCount
 * decides when load-more stops, and tapping a row opens the answering screen for that record.
 */
package zff.zczh.fy1.activity;

import app.main.ApiConstants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseActivity;
import app.util.LsShareDataHelper;
import zff.zczh.fy1.widget.RefreshViewHolder;
import zff.zczh.fy1.model.NodeBean;

/**
 * 学习记录
 */
public class LSActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

  RelativeLayout rootLayout;
  BGARefreshLayout refreshLayout;
  RecyclerView recyclerView;

  Context context;
  Handler handler=new Handler();

  String userId;//用户ID
  String token;//令牌
  String url;
  List<NodeBean> items=new ArrayList<>();
  RecordAdapter adapter;
  /**
   * The paging state is read by loadData and the load-more check. loadMode is 1 after a refresh
   * and 2 after a load-more; it is -1 until the first one starts.
   */
  int pageSize=10;//每次显示条数
  int pageIndex=1;//显示页数
  int totalCount;//总数
  int loadMode=-1;
  RefreshViewHolder refreshHolder;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ls);

    initViews();
    initData();
    initListeners();
    initAdapter();
  }

  public void initViews(){
    rootLayout=findViewById(R.id.relativeLayout);
    refreshLayout=findViewById(R.id.bgaRefreshLayout);
    recyclerView=findViewById(R.id.recyclerView);
  }

  public void initData(){
    context=this;
    // The credentials are read once here, so every page request in this screen uses the same
    // user_id and token.
    userId=(String)LsShareDataHelper.getValue(context,"user_id","");
    token=(String)LsShareDataHelper.getValue(context,"token","");

    refreshHolder=new RefreshViewHolder(context, true, true);
    refreshLayout.setRefreshViewHolder(refreshHolder);
    refreshHolder.setLoadingMoreText("加载中...");
    refreshLayout.setDelegate(this);
    // Message codes: 0 delivers a parsed page in obj, 1 ends whichever spinner loadMode names, 2
    // closes the load-more footer, and 3 toasts the String in obj.
    handler=new Handler(){
      @Override
      public void handleMessage(Message msg){
        super.handleMessage(msg);
        switch(msg.what){
          case 0:
            // A refresh empties the list before the page is added, so page 1 replaces the old
            // rows. A load-more keeps them and appends.
            if(loadMode==1){
              items.clear();
              refreshLayout.endRefreshing();
            }else{
              refreshLayout.endLoadingMore();
            }
            List<NodeBean> list=(List<NodeBean>)msg.obj;
            items.addAll(list);
            adapter.notifyDataSetChanged();
            break;
          case 1:
            if(loadMode==1){
              refreshLayout.endRefreshing();
            }else{
              refreshLayout.endLoadingMore();
            }
            break;
          // Only sent, with a delay, from the branch that finds no further pages.
          case 2:
            refreshLayout.endLoadingMore();
            break;
          case 3:
            // A failed load more steps the page back, so the next one asks for the same page.
            if(loadMode==2){
              pageIndex--;
            }
            Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
            break;
        }
      }
    };
    // Starts the pull-to-refresh. Its delegate callback below fetches page 1, which is how the
    // first data arrives.
    refreshLayout.beginRefreshing();
  }

  public void initListeners(){
    rootLayout.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view){
        finish();
      }
    });
  }

  public void loadData(){
    // "p" is the 1-based page number and "num" the page size. For example, pageIndex 3 with
    // pageSize 10 asks for the fourth ten records.
    url=ApiConstants.BASE_URL + "V2/Test/learningRecord?user_id="+userId+"&token="+token+"&p="+pageIndex+"&num="+pageSize;
    OkHttpClient okHttpClient=new OkHttpClient();
    final Request request=new Request.Builder().url(url).get().build();
    // log without the query, it carries the token
    Log.i("url",url.substring(0,url.indexOf('?')));
    okHttpClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        handler.sendEmptyMessage(1);
        handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // Message 1 is queued before the page (0) or the error toast (3), so the spinner has ended
        // by the time rows are added.
        handler.sendEmptyMessage(1);
        if(response.code()==200){
          try{
            JSONObject jsonObject=new JSONObject(new String(response.body().bytes(),"UTF-8"));
            int code=jsonObject.optInt("code");
            String msg=jsonObject.optString("msg");
            Log.i("jsonObject",jsonObject.toString());
            if(code==200){
              // The server's total is kept for the load-more check. A missing field gives 0
              // through optInt.
              totalCount=jsonObject.optInt("count");
              List<NodeBean> list=new ArrayList<>();
              JSONArray jsonArray=jsonObject.optJSONArray("data");
              if(jsonArray!=null&&jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                  NodeBean itemBean=new NodeBean();
                  JSONObject itemObject=jsonArray.optJSONObject(i);
                  String user_id=itemObject.optString("user_id");
                  String sub_id=itemObject.optString("sub_id");
                  String dotime=itemObject.optString("dotime");
                  String aid=itemObject.optString("aid");
                  String subs_from=itemObject.optString("subs_from");
                  String sub_title=itemObject.optString("sub_title");
                  String title=itemObject.optString("title");
                  String q_id=itemObject.optString("q_id");
                  String count=itemObject.optString("count");
                  String testTrue=itemObject.optString("testtrue");
                  String testFalse=itemObject.optString("testfalse");
                  String notDo=itemObject.optString("notdo");
                  itemBean.setUserId(user_id);
                  itemBean.setSubId(sub_id);
                  itemBean.setDoTime(dotime);
                  itemBean.setAid(aid);
                  itemBean.setSubsFrom(subs_from);
                  itemBean.setSubTitle(sub_title);
                  itemBean.setTitle(title);
                  itemBean.setQId(q_id);
                  itemBean.setCount(count);
                  itemBean.setTestTrue(testTrue);
                  itemBean.setTestFalse(testFalse);
                  itemBean.setNotDo(notDo);
                  // Rows whose sub_title is empty or the literal text "null" are left out. Fewer
                  // rows than the page size can therefore arrive even when more pages exist.
                  if(!TextUtils.isEmpty(sub_title)&&!sub_title.equals("null")){
                    list.add(itemBean);
                  }
                }
              }
              // The list built on the worker thread is only touched again inside handleMessage,
              // where it is appended to items.
              handler.sendMessage(handler.obtainMessage(0, list));
            }else{
              // Any JSON code other than 200 is toasted and treated as a lost session: login is
              // opened with position 1, this screen finishes and stored data is cleared.
              handler.sendMessage(handler.obtainMessage(3, msg));
              Intent intent=new Intent(context, LoginActivity.class);
              intent.putExtra("position",1);
              startActivity(intent);
              finish();
              LsShareDataHelper.clearAll(context);
            }
          }catch(JSONException e){
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
          }
        }else{
          // On a non-200 status the body is closed unread, and the HTTP reason phrase is toasted.
          response.body().close();
          handler.sendMessage(handler.obtainMessage(3, response.message()));
        }
      }
    });
  }

  public void initAdapter(){
    adapter=new RecordAdapter(context, items);
    LinearLayoutManager layoutManager=new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    // items is still empty when this runs, so the cache size set here is 0.
    recyclerView.setItemViewCacheSize(items.size());
    recyclerView.setAdapter(adapter);
    // Opens DTActivity with position 2. Unlike the exam list, the form comes from subs_from and
    // the title from sub_title.
    adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener(){
      @Override
      public void onItemClick(View view, int position, NodeBean item){
        Intent intent=new Intent(context,DTActivity.class);
        intent.putExtra("position",2);
        intent.putExtra("form",items.get(position).getSubsFrom());
        intent.putExtra("q_id",items.get(position).getQId());
        intent.putExtra("aid",items.get(position).getAid());
        intent.putExtra("title",items.get(position).getSubTitle());
        startActivity(intent);
      }
    });
  }

  @Override
  public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout){
    refreshHolder.setLoadingMoreText("加载中...");
    refreshHolder.showLoadingMoreProgress();
    // Page numbering restarts at 1 for a refresh.
    pageIndex=1;
    loadData();
    // This method runs on the main thread, so loadMode is already set when the handler later
    // processes the response.
    loadMode=1;
  }

  @Override
  public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout){
    // Integer division gives the last full page. For totalCount 25 and pageSize 10, 25/10 is 2: at
    // pageIndex 2 the check fails and page 3 is requested, and at pageIndex 3 it passes and
    // loading stops.
    if(pageIndex>totalCount/pageSize){
      refreshHolder.setLoadingMoreText("没有更多数据了");
      refreshHolder.hideLoadingMoreProgress();
      // The footer is closed after one second, so its "no more data" text stays visible briefly.
      handler.sendEmptyMessageDelayed(2,1000);
      return true;
    }
    // pageIndex is advanced before the request because loadData builds the URL from it. Message 3
    // steps it back if the request fails.
    pageIndex++;
    loadData();
    loadMode=2;
    return true;
  }

  /**
   * Binds each record's sub_title, its counts of right and wrong answers and its formatted time
   * into a row. It reads the activity's items list directly.
   */
  public static class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder>{

    Context context;
    List<NodeBean> items;

    public RecordAdapter(Context context, List<NodeBean> items) {
      this.context = context;
      this.items = items;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
      return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.list_2_9,parent,false));
    }

    @Override
    public void onBindViewHolder(final RecordViewHolder holder, final int position){
      holder.titleView.setText(items.get(position).getSubTitle());
      holder.countCorrectView.setText("答对"+items.get(position).getTestTrue()+"题");
      holder.countWrongView.setText("错误"+items.get(position).getTestFalse()+"题");
      // The time field is expected to be whole seconds. formatTime turns it into a date and time
      // string.
      holder.timeView.setText(formatTime(items.get(position).getDoTime()));
      // The divider is hidden only under the last row. It is set in both branches because recycled
      // rows keep their old visibility.
      if(position+1==items.size()){
        holder.divider.setVisibility(View.GONE);
      }else {
        holder.divider.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public int getItemCount(){
      return items.size();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder{
      TextView titleView;
      TextView countCorrectView;
      TextView countWrongView;
      TextView timeView;
      View divider;

      public RecordViewHolder(View view){
        super(view);
        titleView=(TextView)view.findViewById(R.id.textView1);
        countCorrectView=(TextView)view.findViewById(R.id.textView2);
        countWrongView=(TextView)view.findViewById(R.id.textView3);
        timeView=(TextView)view.findViewById(R.id.textView4);
        divider=view.findViewById(R.id.view);
        view.setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View view){
            if(itemClickListener!=null){
              // Forwards the tap with the holder's current adapter position. In this screen the
              // listener set in initAdapter opens the record.
              itemClickListener.onItemClick(view,getAdapterPosition(),items.get(getAdapterPosition()));
            }
          }
        });
        view.setOnLongClickListener(new View.OnLongClickListener(){
          @Override
          public boolean onLongClick(View view){
            if(itemLongClickListener!=null){
              itemLongClickListener.onItemLongClick(view,getAdapterPosition(),items.get(getAdapterPosition()));
            }
            // Returning true consumes the long press whether or not a listener is set.
            return true;
          }
        });
      }
    }

    /**
     * Optional; LSActivity sets it in initAdapter, and row taps do nothing while it is null.
     */
    OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener itemClickListener){
      this.itemClickListener=itemClickListener;
    }
    public interface OnItemClickListener{
      public void onItemClick(View view, int position, NodeBean item);
    }

    OnItemLongClickListener itemLongClickListener;
    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener){
      this.itemLongClickListener=itemLongClickListener;
    }
    public interface OnItemLongClickListener{
      public void onItemLongClick(View view, int position, NodeBean item);
    }
  }

  //时间戳转化为年月日时分
  public static String formatTime(String timer){
    // Appending "000" multiplies the seconds by 1000. For example, "1500000000" becomes
    // 1500000000000 ms. Text that is not digits makes Long.parseLong throw NumberFormatException.
    long timestamp=Long.parseLong(timer + "000");//秒级时间戳补3个0转为毫秒
    //格式化
    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // Formats the milliseconds in the device's default time zone as year-month-day
    // hour:minute:second, and this string is the value returned.
    String time=sdf.format(new Long(Long.parseLong(String.valueOf(timestamp))));
    Date date=new Date(Long.parseLong(String.valueOf(timestamp)));
    sdf.format(date);// 时间戳转换成时间
    sdf.format(new Long(timestamp));//单位毫秒
    return time;
  }

}
