/*
 * Shows the signed-in user's cart in a swipeable list, lets the user tick rows one at a time or
 * all at once, removes a row with a swipe-out delete button, and sends the ticked course ids to
 * the order endpoint before opening F33Activity with the result. Each network call runs on an
 * OkHttp background thread and reports back through numbered messages to a Handler, which does all
 * view work on the main thread. The activity and its adapter share one cartItems list, and the
 * adapter's selectedPositions list holds row indices. Every change to the selection sends the
 * "sfk" broadcast, and PriceReceiver answers it by adding up the prices of the ticked rows. The
 * setup order in onCreate matters because later steps use the context, handler and adapter that
 * earlier steps create.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import com.bumptech.glide.Glide;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseActivity;
import zff.zczh.fy1.model.ProductBean;
import app.util.LsShareDataHelper;

public class F32Activity extends BaseActivity {

    RelativeLayout backLayout;
    SwipeMenuRecyclerView cartList;
    LinearLayout selectAllLayout;
    ImageView selectAllIcon;
    TextView totalPriceText;
    TextView checkoutButton;

    /**
     * The adapter holds this same list object, so it is only ever changed in place with clear and
     * addAll and never reassigned; otherwise the adapter would keep showing the old list.
     */
    List<ProductBean> cartItems=new ArrayList<>();
    /**
     * Filled from the pay response and passed whole to F33Activity as a Serializable extra; the
     * cast works because the list is an ArrayList.
     */
    List<ProductBean> selectedItems=new ArrayList<>();

    F32Activity.CartAdapter cartAdapter;
    Context context;
    /**
     * Replaced in initHandler by a Handler that understands the message codes; the plain Handler
     * set here ignores every message.
     */
    Handler handler=new Handler();
    String userId;
    /**
     * Rebuilt from empty on every checkout click.
     */
    String orderQuery;
    // 1 = nothing selected via "select all", 2 = all selected
    int selectAllState=1;
    /**
     * Registered in initHandler and unregistered in onDestroy, so those two calls must stay
     * paired.
     */
    F32Activity.PriceReceiver priceReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f32);
        // initHandler must run before initRecyclerView and loadCart because it sets context and
        // handler, which both use. initRecyclerView must run before loadCart because message 3
        // calls notifyDataSetChanged on cartAdapter.
        initViews();
        initHandler();
        initListeners();
        initRecyclerView();
        loadCart();
    }
    public void initViews(){
        backLayout=(RelativeLayout)findViewById(R.id.relativeLayout);
        cartList=(SwipeMenuRecyclerView)findViewById(R.id.swipeMenuRecyclerView);
        selectAllLayout=(LinearLayout)findViewById(R.id.linearLayout);
        selectAllIcon=(ImageView)findViewById(R.id.imageView);
        totalPriceText=(TextView)findViewById(R.id.textView1);
        checkoutButton=(TextView)findViewById(R.id.textView2);
    }
    public void initHandler(){
        context=this;
        priceReceiver=new F32Activity.PriceReceiver();
        IntentFilter filter=new IntentFilter();
        // Both the adapter and message 4 send this action, so the total is recalculated whenever
        // the selection changes.
        filter.addAction("sfk");
        registerReceiver(priceReceiver,filter);
        // 0: show loading, 1: hide loading, 2: toast, 3: refresh list, 4: reload cart and reset selection
        handler =new Handler(){
            @Override
            public void handleMessage (Message msg){
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        showLoading();
                        break;
                    case 1:
                        hideLoading();
                        break;
                    case 2:
                        Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        cartItems.clear();
                        // obj is the list built in loadCart. Copying it into the existing list
                        // keeps the adapter's reference valid.
                        cartItems.addAll((List<ProductBean>)msg.obj);
                        cartAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        // loadCart runs asynchronously and the rows change later through message
                        // 3. The selection is cleared right away, so the broadcast finds it empty
                        // and the total shows "0元", and the select-all icon goes back to its
                        // unchecked image.
                        loadCart();
                        cartAdapter.selectedPositions.clear();
                        context.sendBroadcast(new Intent("sfk"));
                        selectAllState=1;
                        selectAllIcon.setImageResource(R.drawable.ztrj_3_4);
                        break;
                }
            }
        };
    }
    public void initListeners(){
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In state 1 every row is ticked and its index recorded; with three rows,
                // selectedPositions becomes ["0","1","2"]. Clearing first stops duplicates when
                // some rows were already ticked one by one. The total updates because the
                // rebinding started by notifyDataSetChanged sends the broadcast from bindItem.
                if(selectAllState==1){
                    cartAdapter.selectedPositions.clear();
                    for(int i=0;i<cartItems.size();i++){
                        cartItems.get(i).setSelectState(1);
                        cartAdapter.selectedPositions.add(i+"");
                    }
                    cartAdapter.notifyDataSetChanged();
                    selectAllIcon.setImageResource(R.drawable.ztrj_3_5);
                    selectAllState=2;
                }else{
                    // Unticks every row and empties the selection, and the rebinding then drives
                    // the total back to "0元".
                    cartAdapter.selectedPositions.clear();
                    for(int i=0;i<cartItems.size();i++){
                        cartItems.get(i).setSelectState(0);
                    }
                    cartAdapter.notifyDataSetChanged();
                    selectAllIcon.setImageResource(R.drawable.ztrj_3_4);
                    selectAllState=1;
                }
            }
        });
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked the user only gets a toast and no request is made.
                if(cartAdapter.selectedPositions.size()==0){
                    Toast.makeText(context,"请选择需要结算的课程",Toast.LENGTH_SHORT).show();
                }else{
                    // build "cou_id[]=..&cou_id[]=.." from the selected rows, then submit
                    orderQuery="";
                    // Worked example: selectedPositions ["0","2"] whose rows have couId 7 and 9
                    // gives "cou_id[]=7&cou_id[]=9". The ids follow the order in which rows were
                    // ticked, not row order, and submitOrder runs once, on the last pass.
                    for(int i=0;i<cartAdapter.selectedPositions.size();i++){
                        if(i==cartAdapter.selectedPositions.size()-1){
                            // The stored string index is parsed back to an int to find the row in
                            // cartItems.
                            orderQuery=orderQuery+"cou_id[]="+cartItems.get(Integer.parseInt(cartAdapter.selectedPositions.get(i))).getCouId();
                            submitOrder(orderQuery);
                            Log.i("s",orderQuery+"");
                        }else{
                            orderQuery=orderQuery+"cou_id[]="+cartItems.get(Integer.parseInt(cartAdapter.selectedPositions.get(i))).getCouId()+"&";
                        }
                    }
                }
            }
        });
    }
    public void initRecyclerView(){
        // Uses context, which initHandler has already set.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        cartList.setLayoutManager(linearLayoutManager);
        cartAdapter=new F32Activity.CartAdapter(context,cartItems);
        cartList.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Every row gets one right-side menu with a full-height delete button that is 200
                // wide.
                SwipeMenuItem deleteItem=new SwipeMenuItem(context)
                        .setBackground(R.color.app_red)
                        .setText("删除")
                        .setTextColor(getResources().getColor(R.color.app_white))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(200);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        });
        cartList.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                menuBridge.getDirection();
                // The adapter shows cartItems directly, so the adapter position indexes that list.
                int position=menuBridge.getAdapterPosition();
                menuBridge.getPosition();
                // Only the server is asked to delete the row; the local list is refreshed later
                // through message 4 after the server reports success.
                deleteItem(cartItems.get(position).getShId());
            }
        });
        cartList.setAdapter(cartAdapter);

    }
    public void loadCart(){
        // The loading indicator is shown before the request, and every callback path sends message
        // 1 first to hide it again.
        handler.sendEmptyMessage(0);
        // The user id comes from shared data, and an empty string is used when none is stored.
        userId=(String) LsShareDataHelper.getValue(context,"user_id","");
        String requestUrl=ApiConstants.BASE_URL + "V2/Cart/cart_list?user_id="+userId;
        // A new client is built for each call.
        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder().url(requestUrl).get().build();
        Log.i("url",requestUrl);
        Call call=client.newCall(request);
        // enqueue returns at once and the callbacks run off the main thread, which is why they
        // reach the UI only through handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // Success needs HTTP 200 and also a JSON "code" of 200 for this endpoint.
                if(response.code()==200){
                    try{
                        String res=new String(response.body().bytes(),"UTF-8");
                        JSONObject jsonObject=new JSONObject(res);
                        int code=jsonObject.optInt("code");
                        String msg=jsonObject.optString("msg");
                        Log.i("jsonObject",jsonObject.toString());
                        if(code==200){
                            // A fresh list is built with every row's selectState at 0, so a reload
                            // always starts unticked. A missing or empty cart_list sends an empty
                            // list and clears the display. A missing data object sends no message
                            // 3, so the rows shown stay as they were.
                            List<ProductBean> items=new ArrayList<>();
                            JSONObject data=jsonObject.optJSONObject("data");
                            if(data!=null){
                                JSONArray cartList=data.optJSONArray("cart_list");
                                if(cartList!=null&&cartList.length()>0){
                                    for(int i=0;i<cartList.length();i++){
                                        ProductBean item=new ProductBean();
                                        JSONObject cartItem=cartList.optJSONObject(i);
                                        item.setShId(cartItem.optString("sh_id"));
                                        item.setCouId(cartItem.optString("cou_id"));
                                        item.setShTotal(cartItem.optDouble("sh_total"));
                                        item.setIsSelected(cartItem.optString("is_selected"));
                                        item.setTitle(cartItem.optString("title"));
                                        item.setImage(cartItem.optString("image"));
                                        item.setSelectState(0);
                                        items.add(item);
                                    }
                                }
                                handler.sendMessage(handler.obtainMessage(3,items));
                            }
                        } else{
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                } else {
                    // A non-200 HTTP status shows the response's status message as a toast.
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });
    }
    public void deleteItem(String shId){
        handler.sendEmptyMessage(0);
        String requestUrl=ApiConstants.BASE_URL + "V2/Cart/del";
        Log.i("url",requestUrl);
        OkHttpClient client=new OkHttpClient();
        // The row is identified to the server only by its sh_id, sent as a form field in a POST.
        FormBody requestBody=new FormBody.Builder()
                .add("sh_id",shId)
                .build();
        Request request=new Request.Builder().url(requestUrl).post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code()==200) {
                    try {
                        String s = new String(response.body().bytes(),"UTF-8");
                        JSONObject jsonObject = new JSONObject(s);
                        int code=jsonObject.optInt("code");
                        String msg=jsonObject.optString("msg");
                        Log.i("jsonObject",jsonObject.toString());
                        // This endpoint signals success with code 0, unlike cart_list and pay,
                        // which use 200.
                        if (code==0){
                            handler.sendMessage(handler.obtainMessage(2,"删除成功"));
                            // The success toast is queued before message 4, so it appears before
                            // the reload begins.
                            handler.sendEmptyMessage(4);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });
    }
    public void submitOrder(String params){
        handler.sendEmptyMessage(0);
        // The prebuilt query string is appended as it is; repeated cou_id[] keys carry the list of
        // ids.
        String requestUrl=ApiConstants.BASE_URL + "V2/Order/pay?"+params;
        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder().url(requestUrl).get().build();
        Log.i("url",requestUrl);
        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if(response.code()==200){
                    try{
                        String res=new String(response.body().bytes(),"UTF-8");
                        JSONObject jsonObject=new JSONObject(res);
                        int code=jsonObject.optInt("code");
                        String msg=jsonObject.optString("msg");
                        Log.i("jsonObject",jsonObject.toString());
                        if(code==200){
                            // Cleared before refilling so that repeated submits do not pile up
                            // items.
                            selectedItems.clear();
                            JSONArray jsonArray=jsonObject.optJSONArray("data");
                            if(jsonArray!=null&&jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject object=jsonArray.optJSONObject(i);
                                    ProductBean item=new ProductBean();
                                    item.setCouId(object.optString("cou_id"));
                                    item.setTxtId(object.optString("txt_id"));
                                    item.setAbbreviation(object.optString("abbreviation"));
                                    item.setNum(object.optString("num"));
                                    item.setTitle(object.optString("title"));
                                    // cou_money is stored as both couMoney and price, and
                                    // image_slt as both imageSlt and image, so the next screen can
                                    // read either field.
                                    item.setCouMoney(object.optDouble("cou_money"));
                                    item.setImageSlt(object.optString("image_slt"));
                                    item.setPrice(object.optDouble("cou_money"));
                                    item.setImage(object.optString("image_slt"));
                                    selectedItems.add(item);
                                }
                                // Navigation is posted to the main thread, and finish removes the
                                // cart from the back stack. If the data array is missing or empty,
                                // nothing happens after the loading indicator is hidden.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent=new Intent(context,F33Activity.class);
                                        // "s" carries the query string and "list" carries the
                                        // returned items.
                                        intent.putExtra("s",params);
                                        intent.putExtra("list", (Serializable) selectedItems);
                                        startActivity(intent);
                                        finish();
                                    }
                                });

                            }
                        }else{
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });

    }
    /**
     * Binds the rows of the activity's cartItems list. selectedPositions holds row indices as
     * decimal strings, which PriceReceiver and the checkout click parse back to ints.
     */
    public class CartAdapter extends RecyclerView.Adapter{
        Context context;
        List<ProductBean> items;
        // positions of the selected rows, stored as strings
        List<String> selectedPositions=new ArrayList<>();
        int counter=0;

        public CartAdapter(Context context, List<ProductBean> items){
            this.context = context;
            this.items = items;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((F32Activity.CartAdapter.CartViewHolder)holder,position);
        }

        public F32Activity.CartAdapter.CartViewHolder createHolder(ViewGroup parent, int viewType){
            // Inflating with the parent but attachToRoot false gives the row layout params from
            // the RecyclerView without adding it to the parent.
            return new F32Activity.CartAdapter.CartViewHolder(LayoutInflater.from(context).inflate(R.layout.list_3_5,parent,false));
        }
        public void bindItem(F32Activity.CartAdapter.CartViewHolder holder, int position){
            // The click listener keeps the position from this bind. It flips selectState and the
            // check icon in place without rebinding, then updates selectedPositions.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(items.get(position).getSelectState()==1){
                        items.get(position).setSelectState(0);
                        holder.checkIcon.setImageResource(R.drawable.ztrj_3_4);
                        // remove(Object) drops the first entry equal to the string, so "2" is
                        // removed wherever it sits in the list.
                        selectedPositions.remove(position+"");
                    }else{
                        items.get(position).setSelectState(1);
                        holder.checkIcon.setImageResource(R.drawable.ztrj_3_5);
                        selectedPositions.add(position+"");
                    }
                    // recompute the total price
                    context.sendBroadcast(new Intent("sfk"));
                }
            });
            // The icon follows selectState. The broadcast on every bind means any rebind, such as
            // after notifyDataSetChanged, recalculates the total.
            if(items.get(position).getSelectState()==0){
                holder.checkIcon.setImageResource(R.drawable.ztrj_3_4);
                context.sendBroadcast(new Intent("sfk"));
            }else{
                holder.checkIcon.setImageResource(R.drawable.ztrj_3_5);
                context.sendBroadcast(new Intent("sfk"));
            }
            holder.titleText.setText(items.get(position).getTitle());
            // The price is shown as a raw double, so 99 appears as "99.0", unlike the two-decimal
            // total.
            holder.priceText.setText(items.get(position).getShTotal()+"");
            Glide.with(context).load(items.get(position).getImage()).into(holder.coverImage);
            // Hides the divider on the last row only; with three rows that is position 2.
            if(items.size()==position+1){
                holder.divider.setVisibility(View.INVISIBLE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public int getItemViewType(int position) {
            // Returning the position as the view type gives each row its own type, so a holder is
            // never reused at a different position; onCreateMenu also receives this value as
            // viewType.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getItemCount() {
            // The count is read from the shared list, so clear, addAll and then
            // notifyDataSetChanged in message 3 are enough to show new data.
            return items.size();
        }

        public class CartViewHolder extends RecyclerView.ViewHolder{
            LinearLayout itemLayout;
            ImageView checkIcon;
            ImageView coverImage;
            TextView titleText;
            TextView priceText;
            View divider;
            /**
             * Row views are looked up in the list_3_5 layout inflated by createHolder.
             */
            public CartViewHolder(View itemView) {
                super(itemView);
                itemLayout=(LinearLayout)itemView.findViewById(R.id.linearLayout);
                checkIcon=(ImageView)itemView.findViewById(R.id.imageView1);
                coverImage=(ImageView)itemView.findViewById(R.id.imageView2);
                titleText=(TextView)itemView.findViewById(R.id.textView1);
                priceText=(TextView)itemView.findViewById(R.id.textView2);
                divider=itemView.findViewById(R.id.view);
            }
        }
    }
    // sums the prices of the selected rows into the total text
    public class PriceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no ticked rows the total shows "0元" and no rows are read.
            if(cartAdapter.selectedPositions.size()==0){
                totalPriceText.setText("0元");
            }else{
                // Worked example: ticked rows with shTotal 12.5 and 30 add up to 42.5, which is
                // shown as "42.50元"; %.2f follows the default locale.
                double totalPrice=0;
                for(int i=0;i<cartAdapter.selectedPositions.size();i++){
                    totalPrice=totalPrice+cartItems.get(Integer.parseInt(cartAdapter.selectedPositions.get(i))).getShTotal();
                }
                totalPriceText.setText(String.format("%.2f",totalPrice)+"元");
            }

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initHandler so the receiver does not outlive the
        // activity.
        unregisterReceiver(priceReceiver);
    }
}
