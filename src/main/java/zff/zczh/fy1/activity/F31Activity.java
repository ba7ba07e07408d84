/*
 * Shows one course product and lets the user buy parts of it, add them to the cart or call for
 * service. onCreate binds views, reads the product id from the Intent, sets up the message handler
 * and registers the cart receiver, then fills the course list from the detail request. OkHttp
 * callbacks run off the main thread and send messages or Runnables to the handler: what 0 shows
 * loading, 1 hides it, 2 toasts a message. CourseCheckAdapter tracks chosen rows as position
 * strings, which the cart broadcast and the buy button map back to courseList entries.
 */
package zff.zczh.fy1.activity;

import app.main.ApiConstants;
import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseActivity;
import app.util.DensityUtil;
import app.util.LsShareDataHelper;
import zff.zczh.fy1.model.ProductBean;

//商品详情页面
public class F31Activity extends BaseActivity {
	
	/**
	 * Set to this activity in initData; the handler, adapters and network code all use it, so
	 * initData must run before any of them.
	 */
	Context context;
	
	/**
	 * courseId comes from the "kc_id" extra and builds the detail URL; userId is read from shared
	 * data only when adding to the cart.
	 */
	String userId,courseId;
	
	/**
	 * Replaced in initData by a handler that handles what 0, 1 and 2. Messages sent to this first
	 * instance would be ignored, so initData has to run before any request starts.
	 */
	Handler handler = new Handler();

	ScrollView scrollView;
	RelativeLayout backLayout;
	ImageView coverImage;
	TextView detailTab,catalogTab;	//简介目录
	TextView titleText,cartBadge,serviceText,callText;
	View detailIndicator,catalogIndicator;
	RecyclerView courseRecycler,catalogRecycler;
	WebView detailWebView;
	LinearLayout detailSection,detailSectionExtra;	//介绍部分
	LinearLayout callLayout,callLayout2;
	LinearLayout accountLayout;
	
	/**
	 * Filled by loadCourseDetail in the order of the response's "course" array. A position stored
	 * in courseAdapter.selectedIds is an index into this list.
	 */
	List<ProductBean> courseList = new ArrayList<>();
	/**
	 * Filled from the response's "catalog" array. CatalogAdapter shows it, and course i takes its
	 * txt_id from entry i.
	 */
	List<ProductBean> catalogItems = new ArrayList<>();
	/**
	 * Rebuilt by CartReceiver on every "gwc" broadcast from the current selection, then passed to
	 * addToCart.
	 */
	List<ProductBean> selectedCourses = new ArrayList<>();
	/**
	 * Items returned by the pay endpoint, handed to F33Activity as the "list" extra.
	 */
	List<ProductBean> cartCourses = new ArrayList<>();
	
	CourseCheckAdapter courseAdapter;
	CatalogAdapter catalogAdapter;

	/**
	 * Product fields set on the OkHttp thread, then read by the Runnable posted to the main
	 * thread. coverUrl is also copied into each course bean.
	 */
	String courseName,coverUrl,courseDesc,priceRange;

    //接收加入购物车的广播
    CartReceiver cartReceiver;
    /**
     * Runs on the main thread when the add-to-cart button sends the "gwc" action. It turns the
     * selected row positions into ProductBeans and submits them.
     */
    public class CartReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared first so each broadcast submits only the current selection, not the previous
            // one as well.
            selectedCourses.clear();
        	// With nothing selected, no request is sent. This also keeps addToCart from getting an
        	// empty list, which it reads at index 0.
        	if(courseAdapter.selectedIds.size() != 0){
                for(int i=0;i<courseAdapter.selectedIds.size();i++){
                    // Each id is a row position as a string. For example, "2" maps back to
                    // courseList.get(2).
                    selectedCourses.add(courseList.get(Integer.parseInt(courseAdapter.selectedIds.get(i))));    //把选择的课程加入购物车
                }
                addToCart(selectedCourses);
            }
        }
    }

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order below matters. initViews must bind the WebView before initData loads a page.
		// setupCourseList must create courseAdapter before the detail callback calls
		// notifyDataSetChanged or the receiver reads selectedIds.
		setContentView(R.layout.activity_f31);

		initViews();
		initData();
		bindListeners();
        setupCourseList();
        loadCourseDetail(); //获取详情内容
	}

	public void initViews(){
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		
		backLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
		coverImage = (ImageView)findViewById(R.id.imageView);
		detailTab = (TextView)findViewById(R.id.textView1);
		catalogTab = (TextView)findViewById(R.id.textView2);
		titleText = (TextView)findViewById(R.id.textView3);
		cartBadge = (TextView)findViewById(R.id.textView5);
		serviceText = (TextView)findViewById(R.id.textView6);
		callText = (TextView)findViewById(R.id.textView7);
		detailIndicator = findViewById(R.id.view1);
		catalogIndicator = findViewById(R.id.view2);
		courseRecycler = (RecyclerView)findViewById(R.id.recyclerView1);
		catalogRecycler = (RecyclerView)findViewById(R.id.recyclerView2);
		detailWebView = (WebView)findViewById(R.id.webView);
		detailSection = (LinearLayout)findViewById(R.id.linearLayout01);
		detailSectionExtra = (LinearLayout)findViewById(R.id.linearLayout02);
		callLayout = (LinearLayout)findViewById(R.id.linearLayout1);
		callLayout2 = (LinearLayout)findViewById(R.id.linearLayout2);
		accountLayout = (LinearLayout)findViewById(R.id.linearLayout3);
	}
	
	public void initData(){
		context = F31Activity.this;
		// Null if the extra is missing; the detail URL then carries the text "null" as kc_id.
		courseId = getIntent().getStringExtra("kc_id");	//课程类型id

        // Puts a fixed page in the WebView until the detail response supplies the product's own
        // content URL.
        loadDetailPage("https://www.baidu.com");

        cartReceiver = new CartReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("gwc");
        // Registered here and unregistered in onDestroy. The button sends a plain "gwc" broadcast,
        // and this receiver is what acts on it.
        registerReceiver(cartReceiver, intentFilter);

        // Network callbacks run on OkHttp threads. They post here to get back to the main thread
        // before touching views or showing toasts.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch (msg.what){
                    case 0 :
                        showLoading();
                        break;
                    case 1 :
                        hideLoading();
                        break;
                    case 2 :
                        // For what 2, obj must be a String: an exception message, the server's
                        // "msg" or the HTTP status message.
                        Toast.makeText(context, (String)msg.obj,
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
	}
	
	public void bindListeners(){
		backLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				F31Activity.this.finish();
			}
		});
		
		detailTab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Detail tab: highlights itself, shows both description sections and hides the
				// catalog list. The catalog tab handler below does the reverse.
				detailTab.setTextColor(getResources().getColor(R.color.app_blue));
				catalogTab.setTextColor(getResources().getColor(R.color.app_grey_3));
				detailIndicator.setVisibility(View.VISIBLE);
				catalogIndicator.setVisibility(View.INVISIBLE);
				detailSection.setVisibility(View.VISIBLE);
				detailSectionExtra.setVisibility(View.VISIBLE);
				catalogRecycler.setVisibility(View.GONE);
			}
		});
		
		catalogTab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				detailTab.setTextColor(getResources().getColor(R.color.app_grey_3));
				catalogTab.setTextColor(getResources().getColor(R.color.app_blue));
				detailIndicator.setVisibility(View.INVISIBLE);
				catalogIndicator.setVisibility(View.VISIBLE);
				detailSection.setVisibility(View.GONE);
				detailSectionExtra.setVisibility(View.GONE);
				catalogRecycler.setVisibility(View.VISIBLE);
				
				// A new CatalogAdapter over catalogItems is built each time this tab is clicked.
				setupCatalogList(); //将catalogItems的内容加载到catalogRecycler
			}
		});

        //打电话布局
		callLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// All four call views go through the permission request; callPhone runs only once
				// CALL_PHONE is granted.
				requestCallPermission();
			}
		});
		callLayout2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				requestCallPermission();
			}
		});
		accountLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                //未登录时先跳转登录
                String userId = (String) LsShareDataHelper.getValue(context, "user_id", "");
                // An empty stored user_id counts as logged out. LoginActivity gets position 5, and
                // a logged-in user goes to F32Activity.
                if(TextUtils.isEmpty(userId)){
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("position", 5);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(context, F32Activity.class);
                    startActivity(intent);
                }
			}
		});
		serviceText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				requestCallPermission();
			}
		});
		callText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				requestCallPermission();
			}
		});
		//加入购物车：发出"gwc"广播，由CartReceiver提交选中的课程
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The broadcast is caught by this activity's CartReceiver, which reads the current
				// selection and calls addToCart.
				sendBroadcast(new Intent("gwc"));
			}
		});
		//立即购买：选中的课程拼成cou_id[]=..&cou_id[]=..
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Builds a query with one cou_id[] per selected row, in the order the rows were
				// picked. For example, picking rows 2 then 0 gives "cou_id[]=<id of
				// 2>&cou_id[]=<id of 0>". With nothing picked the string stays empty and pay gets
				// no cou_id at all.
				String orderQuery = "";
				for(int i=0;i<courseAdapter.selectedIds.size();i++){
					orderQuery = orderQuery + (i == 0 ? "" : "&") + "cou_id[]=" + courseList.get(Integer.parseInt(courseAdapter.selectedIds.get(i))).getCouId();
				}
				startPayment(orderQuery);
			}
		});
	}
	
	//打电话
	public void callPhone(){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		// ACTION_CALL dials at once without a dialer screen, which is why the CALL_PHONE
		// permission must be granted first.
		intent.setData(Uri.parse("tel:13800000000"));
		startActivity(intent);
	}
	
	//获取商品详情
	public void loadCourseDetail(){
		// Shows the loading view. Both callbacks below send what 1 first, so it is hidden whatever
		// the outcome.
		handler.sendEmptyMessage(0);
		
		// courseId is appended without URL encoding.
		final String url = ApiConstants.BASE_URL + "V2/Product/detail?kc_id=" + courseId;
		OkHttpClient mOkHttpClient = new OkHttpClient();
		final Request request = new Request.Builder().url(url).get().build();
		Log.i("url",url);
		// enqueue runs the request on an OkHttp thread. Lists and fields are filled there, and
		// view updates are posted to the handler.
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Network failure hides loading and toasts the exception message, in that queued
				// order.
				handler.sendEmptyMessage(1);
				handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				handler.sendEmptyMessage(1);

				// Two levels of checking: HTTP status 200 here, then the JSON "code" field must
				// also be 200. Each failure toasts a different message.
				if (response.code() == 200) {
					try {
						// Reads the whole body into memory and decodes it as UTF-8 before parsing.
						String jsonData = new String(response.body().bytes(), "UTF-8");
						JSONObject jsonObject = new JSONObject(jsonData);
						int code = jsonObject.optInt("code");
						String msg = jsonObject.optString("msg");

						Log.i("jsonObject",jsonObject.toString());

						if(code == 200){
							// Both lists are cleared before refilling, so a repeated load does not
							// duplicate rows. If "data" is missing they stay empty, and the UI is
							// not refreshed.
							courseList.clear();
                            catalogItems.clear();
							JSONObject productObject = jsonObject.optJSONObject("data");
                            if(productObject != null){
                                String _id = productObject.optString("kc_id");
                                courseName = productObject.optString("kc_name");
                                coverUrl = productObject.optString("kc_image");
                                courseDesc = productObject.optString("kc_centen");
                                String sortId = productObject.optString("kc_sortid");
                                priceRange = productObject.optString("price_range");

                                JSONArray catalogArray = productObject.optJSONArray("catalog");
                                // Each catalog entry becomes a bean holding txt_id, title and its
                                // sub_title strings. A missing or empty sub_title array gives an
                                // empty list, not null.
                                if(catalogArray != null && catalogArray.length() > 0){
                                    ProductBean catalogBean;
                                    for(int i=0;i<catalogArray.length();i++){
                                        catalogBean = new ProductBean();
                                        JSONObject catalogObject = catalogArray.optJSONObject(i);

                                        catalogBean.setTxtId(catalogObject.optString("txt_id"));   //这里先保存一下目录的id和内容
                                        catalogBean.setTitle(catalogObject.optString("title"));

                                        List<String> subTitleList = new ArrayList<>();
                                        JSONArray subtitleArray = catalogObject.optJSONArray("sub_title");
                                        if(subtitleArray != null && subtitleArray.length() > 0){
                                            for(int j=0;j<subtitleArray.length();j++){
                                                String subTitle = (String) subtitleArray.opt(j);
                                                subTitleList.add(subTitle);
                                            }
                                        }
                                        catalogBean.setSubTitles(subTitleList);
                                        catalogItems.add(catalogBean);
                                    }
                                }

                                JSONArray courseArray = productObject.optJSONArray("course");	//课程列表
                                if(courseArray != null && courseArray.length() > 0){
                                    ProductBean courseBean;
                                    // Course i is paired with catalog entry i by position, to copy
                                    // that entry's txt_id. This relies on the two arrays lining up
                                    // in order.
                                    for(int i=0;i<courseArray.length();i++){
                                        courseBean = new ProductBean();
                                        JSONObject courseObject = courseArray.optJSONObject(i);

                                        courseBean.setCouId(courseObject.optString("cou_id"));
                                        courseBean.setAbbreviation(courseObject.optString("abbreviation"));   //缩写
                                        courseBean.setCouMoney(courseObject.optDouble("cou_money"));
                                        // Every course shows the product cover image. Title comes
                                        // from abbreviation, and both couMoney and price come from
                                        // cou_money; optDouble yields NaN if that key is missing.
                                        courseBean.setImage(coverUrl);     //图片和课程一样
                                        courseBean.setTitle(courseObject.optString("abbreviation"));
                                        courseBean.setPrice(courseObject.optDouble("cou_money"));

                                        //获取这个课目录的id
                                        courseBean.setTxtId(catalogItems.get(i).getTxtId());

                                        courseList.add(courseBean);
                                    }
                                }

                                // View work is posted to the main thread. Glide is skipped once
                                // the activity is finishing or destroyed, since a load for a
                                // destroyed activity cannot be started.
                                handler.post(new Runnable(){
                                    @Override
                                    public void run() {
                                        //显示封面和课程名
                                        if(!isActivityDestroyed((Activity)context)){
                                            //页面销毁后不再加载
                                            Glide.with(context).load(coverUrl).into(coverImage);
                                        }
                                        titleText.setText(courseName);	//名字

                                        // Redraws the course row for the new courseList. Rows
                                        // whose selectedPosition does not match keep their look
                                        // when rebound.
                                        courseAdapter.notifyDataSetChanged();   //列表适配器

                                        detailWebView.setVisibility(View.VISIBLE);
                                        // courseDesc (kc_centen) is loaded as a URL, replacing the
                                        // fixed page set in initData.
                                        loadDetailPage(courseDesc);	//加载详情内容
                                    }
                                });

							}
						}else{
							// The server answered but with a non-200 code; its "msg" text is
							// toasted.
							handler.sendMessage(handler.obtainMessage(2,msg));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
					}
				}else{
					// A non-200 HTTP status toasts the status message, such as "Not Found".
					handler.sendMessage(handler.obtainMessage(2, response.message()));
				}
			}
		});
	}
	
	//获取购物车数量
	public void loadCartCount(){
		// Runs on every onResume, so the badge refreshes after coming back from login, the account
		// page or elsewhere.
		handler.sendEmptyMessage(0);

		// An empty stored user_id still sends the request, with an empty user_id parameter.
		final String url = ApiConstants.BASE_URL + "V2/Cart/cart_total?user_id=" + LsShareDataHelper.getValue(context, "user_id", "");
		OkHttpClient mOkHttpClient = new OkHttpClient();
		final Request request = new Request.Builder().url(url).get().build();
		Log.i("url",url);
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendEmptyMessage(1);
				handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				handler.sendEmptyMessage(1);

				if (response.code() == 200) {
					try {
						String jsonData = new String(response.body().bytes(), "UTF-8");
						JSONObject jsonObject = new JSONObject(jsonData);
						int code = jsonObject.optInt("code");
						String msg = jsonObject.optString("msg");

						Log.i("jsonObject",jsonObject.toString());

						if(code == 200){
							JSONObject dataObject = jsonObject.optJSONObject("data");
							if(dataObject != null){
                                final int total = dataObject.optInt("total");
                                handler.post(new Runnable(){
                                    @Override
                                    public void run() {
                                        // A total of 0, or a missing "total" (optInt gives 0),
                                        // hides the badge. Any other value shows it as text, e.g.
                                        // 3 shows "3".
                                        if(total == 0){
                                            cartBadge.setVisibility(View.GONE);
                                        }else{
                                            cartBadge.setVisibility(View.VISIBLE);
                                            cartBadge.setText(""+total);
                                        }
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
				}else{
					handler.sendMessage(handler.obtainMessage(2, response.message()));
				}
			}
		});
	}
	
	//加载详情网页
	public void loadDetailPage(String url){
		// The page load starts before the settings below are applied. Each call also sets a new
		// WebViewClient on the same WebView.
		detailWebView.loadUrl(url);

		// Enables JavaScript, DOM storage and database storage, and uses default caching for the
		// loaded page.
		WebSettings webSettings = detailWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);

		// Having a WebViewClient keeps links opening inside this WebView. Returning super's result
		// lets the WebView load the URL itself.
		detailWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}
	
	public void requestCallPermission(){
		String[] callParams = {Manifest.permission.CALL_PHONE};
        // PermissionsUtil reports the result through this listener. Granted calls callPhone;
        // denied only shows a toast.
        PermissionsUtil.requestPermission(context, new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                callPhone();
            }
            @Override
            public void permissionDenied(@NonNull String[] permissions) {
                Toast.makeText(context, "开启权限才能使用此功能", Toast.LENGTH_SHORT).show();
            }
        },callParams);
	}

    //开始支付
    public void startPayment(final String orderQuery){
        // Called from the buy button with the query from the selected courses. On success this
        // activity is replaced by the order page.
        handler.sendEmptyMessage(0);

        // The query string is appended as is after "?"; an empty one leaves the URL ending in "?".
        final String url = ApiConstants.BASE_URL + "V2/Order/pay?" + orderQuery;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(url).get().build();
        Log.i("url",url);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);

                if (response.code() == 200) {
                    try {
                        String jsonData = new String(response.body().bytes(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(jsonData);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");

                        Log.i("jsonObject",jsonObject.toString());

                        if(code == 200){
                            // Cleared before refilling, so only the items from this response are
                            // passed on.
                            cartCourses.clear();
                            JSONArray array = jsonObject.optJSONArray("data");
                            // The order page opens only if "data" is a non-empty array. Otherwise
                            // loading is hidden and nothing else happens.
                            if(array != null && array.length() > 0){
                                for(int i=0;i<array.length();i++){
                                    JSONObject courseObject = array.optJSONObject(i);
                                    ProductBean courseBean = new ProductBean();
                                    courseBean.setCouId(courseObject.optString("cou_id"));
                                    courseBean.setTxtId(courseObject.optString("txt_id"));
                                    courseBean.setAbbreviation(courseObject.optString("abbreviation"));
                                    courseBean.setNum(courseObject.optString("num"));
                                    courseBean.setTitle(courseObject.optString("title"));
                                    courseBean.setCouMoney(courseObject.optDouble("cou_money"));
                                    courseBean.setImageSlt(courseObject.optString("image_slt"));
                                    courseBean.setPrice(courseObject.optDouble("cou_money"));
                                    // image_slt fills both the image and imageSlt fields, and
                                    // cou_money fills both price and couMoney.
                                    courseBean.setImage(courseObject.optString("image_slt"));
                                    cartCourses.add(courseBean);
                                }

                                // Starting the next activity must happen on the main thread, so it
                                // is posted to the handler.
                                handler.post(new Runnable(){
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(context, F33Activity.class);
                                        intent.putExtra("s",orderQuery);
                                        // Passes the same list object that was filled on the
                                        // OkHttp thread, plus the query string as "s".
                                        intent.putExtra("list",(Serializable)cartCourses);
                                        startActivity(intent);
                                        // This detail page is closed, so Back from the order page
                                        // does not return here.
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
                }else{
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }
	
	//加入购物车
	public void addToCart(List<ProductBean> selectedCourses){	//选择的课程id
        // Expects a non-empty list: the log line below reads element 0. CartReceiver only calls
        // this when something is selected.
        handler.sendEmptyMessage(0);

        // Stored into the field. An empty value is still sent as the user_id form part.
        userId = (String) LsShareDataHelper.getValue(context,"user_id","");

        final String url = ApiConstants.BASE_URL + "V2/Cart/add";
        Log.i("url",url);
        Log.i("参数",userId + " " + selectedCourses.get(0).getCouId());
        OkHttpClient mOkHttpClient = new OkHttpClient();

        // A multipart form with user_id and one indexed part per course. For two picks: user_id,
        // cou_id[0]=A, cou_id[1]=B. Unlike the buy URL, the indices are written out.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", userId);

        for(int i=0;i<selectedCourses.size();i++){
            builder.addFormDataPart("cou_id[" + i +"]", selectedCourses.get(i).getCouId()); //加入列表中
        }

        MultipartBody mBody = builder.build();

        // Sent as POST; the other requests in this class use GET with query parameters.
        Request request = new Request.Builder().url(url).post(mBody).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        String jsonData = new String(response.body().bytes(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(jsonData);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");

                        Log.i("jsonObject",jsonObject.toString());

                        // This endpoint counts code 0 as success, while detail, cart total and pay
                        // check for 200. Any other code toasts "msg".
                        if(code == 0){
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            if(dataObject != null){
                                // The new cart total from the response updates the badge the same
                                // way as loadCartCount: 0 hides it, otherwise it shows the number.
                                final int total = dataObject.optInt("total");
                                handler.post(new Runnable(){
                                    @Override
                                    public void run() {
                                        if(total == 0){
                                            cartBadge.setVisibility(View.GONE);
                                        }else{
                                            cartBadge.setVisibility(View.VISIBLE);
                                            cartBadge.setText(""+total);
                                        }
                                    }
                                });
                            }
                        }else{
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }
                    } catch (Exception e) {
                        // Catches every Exception, not just JSONException, and toasts its message.
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                }else{
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
	}
	
	//设置课程列表显示
	public void setupCourseList(){
		// Binds the adapter to courseList itself, not a copy, so loadCourseDetail can refill the
		// list and only needs to call notifyDataSetChanged.
		courseAdapter = new CourseCheckAdapter(F31Activity.this, courseList);
		LinearLayoutManager llm = new LinearLayoutManager(context);
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);	//水平方向平等显示各项
		courseRecycler.setLayoutManager(llm);
        courseRecycler.setAdapter(courseAdapter);
        
        courseAdapter.setOnItemClickListener(new CourseCheckAdapter.CheckItemClickListener(){
            @Override
            public void onItemClick(View view, int position, ProductBean bean) {
                // A click only records the position and asks for a rebind. onBindViewHolder then
                // flips that row in selectedIds and clears selectedPosition.
                courseAdapter.selectedPosition = position;
                courseAdapter.notifyDataSetChanged();
            }
        });
	}
	
	//设置目录列表显示
	public void setupCatalogList(){
		// Uses catalogItems as filled by the detail request. Before that response it is empty, and
		// the list shows nothing.
		catalogAdapter = new CatalogAdapter(F31Activity.this, catalogItems);
		LinearLayoutManager llm = new LinearLayoutManager(context);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		catalogRecycler.setLayoutManager(llm);
		catalogRecycler.setAdapter(catalogAdapter);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
    		case 1:
    			// Handles request code 1 and looks only at the first permission result.
    			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
    				callPhone();
    			}else {
    				Toast.makeText(F31Activity.this,"请开启权限以拨号", Toast.LENGTH_SHORT).show();
    			}
    			break;
    		default:
    			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the cart badge each time the page comes back into view.
		loadCartCount();    //加载购物车
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the registration in initData. Leaving it out would leak the receiver after the
        // activity is gone.
        unregisterReceiver(cartReceiver);
    }

    /**
	 * 判断Activity是否Destroy
	 * @param activity
	 * @return true:已销毁
	 */
	public static boolean isActivityDestroyed(Activity activity) {
		// Null and finishing both count as destroyed, so callers skip work for a page that is
		// going away.
		if (activity == null) {
			return true;
		} else if (activity.isFinishing()) {
			return true;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Shows each catalog entry as a title plus one generated row per sub-title. The click
	 * listeners are optional, and none are set by this activity.
	 */
	public static class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.CatalogViewHolder>{
		
		CatalogItemClickListener itemClickListener;
	    CatalogItemLongClickListener itemLongClickListener;
	    
	    Context context;
	    List<ProductBean> beans;
	    
	    public CatalogAdapter(Context context, List<ProductBean> beans) {
			this.context = context;
			this.beans = beans;
		}
	    
	    public interface CatalogItemClickListener{
	        void onItemClick(View view, int position, ProductBean bean);
	    }
	
	    public void setOnItemClickListener(CatalogItemClickListener lis) {
	        this.itemClickListener = lis;
	    }
	
	    public interface CatalogItemLongClickListener{
	        void onItemLongClick(View view, int position, ProductBean bean);
	    }
	
	    public void setOnItemLongClickListener(CatalogItemLongClickListener longClickListener) {
	        this.itemLongClickListener = longClickListener;
	    }
	
	    @Override
	    public CatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
	        // Inflated against the parent for layout params. attachToRoot is false because
	        // RecyclerView adds the view itself.
	        return new CatalogViewHolder(LayoutInflater.from(context).inflate(R.layout.list_3_4, parent, false));
	    }
	
	    //各项内容数据动态设置
	    @Override
	    public void onBindViewHolder(CatalogViewHolder holder, final int position){
	    	holder.titleText.setText(beans.get(position).getTitle());
	    	
	    	// Adds one 30 dp single-line TextView per sub-title to the holder's layout. Long text
	    	// is cut with an ellipsis at the end.
	    	for(int i=0;i<beans.get(position).getSubTitles().size();i++){
	    		TextView itemText = new TextView(context);
	    		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(
	    												ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 30.0F));
	    		itemText.setText(beans.get(position).getSubTitles().get(i));
	    		itemText.setGravity(Gravity.CENTER_VERTICAL);
	    		itemText.setPadding(DensityUtil.dip2px(context, 12.0F), 0, 0, 0);
	    		itemText.setSingleLine(true);
	    		itemText.setEllipsize(TextUtils.TruncateAt.END);
	    		// Only the first sub-title row of each entry gets the grey background.
	    		if(i == 0){	//每个小节的第一个区块背景颜色深一点
	    			itemText.setBackgroundColor(context.getResources().getColor(R.color.app_grey_1));
	    		}
	    		holder.subtitleLayout.addView(itemText, params);
	    	}
	    }
	
	    @Override
	    public int getItemCount() {
	        return beans.size();
	    }
	
	    @Override
	    public int getItemViewType(int position){
	        // Returning the position makes every row its own view type. A holder is then only ever
	        // reused for the same position.
	        return position;
	    }
	    
	    public class CatalogViewHolder extends RecyclerView.ViewHolder{
	    	TextView titleText;
	    	LinearLayout subtitleLayout;
			public CatalogViewHolder(View itemView) {
				super(itemView);
				titleText = (TextView)itemView.findViewById(R.id.textView);
				subtitleLayout = (LinearLayout)itemView.findViewById(R.id.linearLayout);
		        itemView.setOnClickListener(new View.OnClickListener(){
		            @Override
		            public void onClick(View view){
		                if(itemClickListener != null){
		                    // The position is read at click time, so the bean passed is the one
		                    // the row shows now.
		                    itemClickListener.onItemClick(view, getAdapterPosition(), beans.get(getAdapterPosition()));
		                }
		            }
		        });
		
		        itemView.setOnLongClickListener(new View.OnLongClickListener(){
		            @Override
		            public boolean onLongClick(View view){
		                if(itemLongClickListener != null){
		                    itemLongClickListener.onItemLongClick(view, getAdapterPosition(), beans.get(getAdapterPosition()));
		                }
		                // Returning true consumes the long press even when no listener is set, so
		                // no normal click follows it.
		                return true;
		            }
		        });
			}
	    }
	}
	
	/**
	 * Horizontal list of courses to pick. Picks live in selectedIds as position strings, and each
	 * click toggles one row during its next bind.
	 */
	public static class CourseCheckAdapter extends RecyclerView.Adapter<CourseCheckAdapter.CheckViewHolder>{

		CheckItemClickListener itemClickListener;
	    CheckItemLongClickListener itemLongClickListener;
	    
	    /**
	     * -1 means no toggle is pending. A click sets the clicked position, and the next bind of
	     * that row uses it up.
	     */
	    int selectedPosition = -1;
	    /**
	     * Row positions as strings, in click order, such as ["2","0"]. CartReceiver and the buy
	     * button parse them back into indexes of courseList.
	     */
	    List<String> selectedIds = new ArrayList<>();

	    Context context;
	    List<ProductBean> beans;
	    
	    public CourseCheckAdapter(Context context, List<ProductBean> beans) {
			this.context = context;
			this.beans = beans;
		}
	    
	    public interface CheckItemClickListener{
	        void onItemClick(View view, int position, ProductBean bean);
	    }
	
	    public void setOnItemClickListener(CheckItemClickListener lis) {
	        this.itemClickListener = lis;
	    }
	
	    public interface CheckItemLongClickListener{
	        void onItemLongClick(View view, int position, ProductBean bean);
	    }
	
	    public void setOnItemLongClickListener(CheckItemLongClickListener longClickListener) {
	        this.itemLongClickListener = longClickListener;
	    }
	
	    @Override
	    public CheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
	        return new CheckViewHolder(LayoutInflater.from(context).inflate(R.layout.list_3_3, parent, false));
	    }
	
	    //各项内容数据动态设置
	    @Override
	    public void onBindViewHolder(CheckViewHolder holder, final int position){
	    	// Only the name is set on every bind. The checkbox, background and text colour change
	    	// only when this row is the pending toggle, and otherwise keep their last state.
	    	holder.nameText.setText(beans.get(position).getAbbreviation());   //名字
            if(selectedPosition == position){   //选择的那个
                // Trace: the first click on row 3 adds "3", checks the box and turns the row
                // orange; a second click finds "3", unchecks it, restores white and removes it.
                // Because position+"" is a String, remove works by value, not by index.
                if(selectedIds.contains(position+"")){
                    //取消选择
                    holder.checkBox.setChecked(false);
                    holder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layout_white_2));
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.app_black));
                    selectedIds.remove(position+"");
                }else{
                    //选择
                    holder.checkBox.setChecked(true);
                    holder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layout_orange));
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.app_white));
                    selectedIds.add(position+"");
                }
                // Clearing the pending position here means a later rebind, from scrolling or a
                // data refresh, does not toggle the row again.
                selectedPosition = -1;  //只在点击后切换一次，再次绑定时不再切换
            }
	    }
	
	    @Override
	    public int getItemCount() {
	        return beans.size();
	    }
	
	    @Override
	    public int getItemViewType(int position){
	        // Returning the position keeps each row's holder tied to that position. This is how
	        // the checked look set in onBindViewHolder survives rebinds without being redrawn.
	        return position;
	    }
	    
	    public class CheckViewHolder extends RecyclerView.ViewHolder{
	    	LinearLayout itemLayout;
	    	CheckBox checkBox;
	    	TextView nameText;
			public CheckViewHolder(View itemView) {
				super(itemView);
				itemLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
				checkBox = (CheckBox)itemView.findViewById(R.id.checkBox);
				nameText = (TextView)itemView.findViewById(R.id.textView);
		        itemView.setOnClickListener(new View.OnClickListener(){
		            @Override
		            public void onClick(View view){
		                if(itemClickListener != null){
		                    // Passes the live adapter position and its bean. This activity's
		                    // listener uses only the position, to mark the toggle.
		                    itemClickListener.onItemClick(view, getAdapterPosition(), beans.get(getAdapterPosition()));
		                }
		            }
		        });
		
		        itemView.setOnLongClickListener(new View.OnLongClickListener(){
		            @Override
		            public boolean onLongClick(View view){
		                if(itemLongClickListener != null){
		                    itemLongClickListener.onItemLongClick(view, getAdapterPosition(), beans.get(getAdapterPosition()));
		                }
		                return true;
		            }
		        });
			}
	    }
	}
}
