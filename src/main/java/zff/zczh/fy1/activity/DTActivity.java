/*
 * Runs a quiz screen: it fetches one question at a time, shows its options in a list, takes single
 * or multiple answers, and offers an answer sheet, a collect action, test submission and a result
 * dialog. Every request goes through OkHttp on a background thread and reaches the UI only through
 * the activity's Handler, either as messages that show or hide loading and toast text, or as
 * posted runnables. loadQuestion fills the shared fields (question id, prev and next ids, art and
 * sub ids, choices, state) that navigation, submitAnswer, collectQuestion, loadAnswerSheet and
 * submitTest read later, so a question has to load before those calls make sense. The activity
 * field mode and the adapter's own mode together decide whether the right answer and parsing are
 * shown and whether option taps still count.
 */
package zff.zczh.fy1.activity;

import app.main.ApiConstants;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.bumptech.glide.Glide;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseActivity;
import app.ui.dialog.SizedDialog;
import zff.zczh.fy1.image.ImageBrowserDialog;
import zff.zczh.fy1.image.ScreenSize;
import zff.zczh.fy1.model.NodeBean;
import app.util.LsShareDataHelper;

/**
 * Holds both the views and the state of the question on screen; most fields below are overwritten
 * by each successful loadQuestion response and then read by the click handlers and the other
 * requests.
 */
public class DTActivity extends BaseActivity {

    /**
     * comprehensiveText is not bound in initViews; it and sheetList are rebound every time the
     * answer sheet is opened, because each opening inflates a new layout.
     */
    TextView titleView,numberView,questionText,comprehensiveText,answerText,parsingText,collectView;
    ImageView questionImage;
    RecyclerView optionList,sheetList;
    Button submitButton;
    BottomSheetLayout bottomSheet;
    LinearLayout resultLayout;

    /**
     * Set to the activity itself in initData and used for toasts, Glide, inflating and starting
     * other activities.
     */
    Context context;

    /**
     * form, type, questionId and answerId start from intent extras, while userId and token come
     * from stored values. questionId is replaced by the q_id of every question that loads, so
     * later requests refer to the question on screen, not to the one the activity was opened with.
     */
    String url,answerUrl,sheetUrl,submitUrl,collectUrl,form,type,questionId,answerId,userId,token;
    OptionAdapter optionAdapter;
    SheetAdapter sheetAdapter;

    /**
     * Filled from the last question response: choices "1" selects the single-answer path, prevId
     * and nextId hold up_test and down_test (empty at either end), and state is "1" when there is
     * no next question. userAnswer is built just before submitAnswer. trueCount, falseCount and
     * accuracy come from submitTest.
     */
    String choices,prevId,nextId,artId,subId,userAnswer,state,parsing,trueCount,falseCount,accuracy;
    RelativeLayout backLayout,prevLayout,sheetLayout,submitLayout,nextLayout;

    /**
     * Replaced in initData by a subclass that handles messages 0, 1 and 2; that one is created
     * during onCreate on the main thread, so both its messages and its posted runnables run on the
     * main thread.
     */
    Handler handler=new Handler();
    /**
     * Question number taken from testnum in the response; it is only used to fill numberView.
     */
    int currentNumber=0;
    /**
     * Option texts, or option image URLs, in display order; row i of the option list shows entry
     * i.
     */
    List<String> optionTexts=new ArrayList<>();
    /**
     * Right answers as 1-based option numbers in string form, so "2" means option B once mapped
     * through the adapter's letters array.
     */
    List<String> rightAnswers=new ArrayList<>();
    /**
     * Answers the user gave to this question before, using the same 1-based numbers; they are
     * copied into the adapter's checkedKeys so the earlier choice is drawn as checked.
     */
    List<String> userAnswers=new ArrayList<>();
    /**
     * Answer sheet entries, cleared and refilled by loadAnswerSheet on the OkHttp thread and
     * passed by reference to SheetAdapter.
     */
    List<NodeBean> questionItems=new ArrayList<>();
    String[] optionKeys={"1","2","3","4","5"};

    /**
     * Start and end points of the last touch, compared in dispatchTouchEvent to detect horizontal
     * swipes.
     */
    float downX=0,upX=0,downY=0,upY=0;
    /**
     * 1 is the answering state; in 2 the result layout with the right answer and parsing is shown
     * for every question. It becomes 2 in initData when the position extra is not 1, and after a
     * successful submitTest; the result dialog can set it back to 1.
     */
    int mode=1;


    /**
     * initViews must run before initData, which writes to titleView and submitLayout, and initData
     * must run before loadQuestion, which needs form, questionId and the real Handler.
     * initOptionList creates optionAdapter before any response can reach the runnables that use
     * it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dt);

        initViews();
        initData();
        initListeners();
        initOptionList();
        loadQuestion(questionId);
    }


    /**
     * 绑定布局中的各个控件
     */
    public void initViews(){
        // The five bars are, in order, back, previous, answer sheet, submit test and next, going
        // by the listeners attached in initListeners.
        backLayout=findViewById(R.id.relativeLayout1);
        prevLayout=findViewById(R.id.relativeLayout2);
        sheetLayout=findViewById(R.id.relativeLayout3);
        submitLayout=findViewById(R.id.relativeLayout4);
        nextLayout=findViewById(R.id.relativeLayout5);

        titleView=findViewById(R.id.textView1);
        numberView=findViewById(R.id.textView2);
        questionText=findViewById(R.id.textView3);
        answerText=findViewById(R.id.textView5);
        parsingText=findViewById(R.id.textView6);
        collectView=findViewById(R.id.textView7);
        questionImage=findViewById(R.id.imageView);
        // Shows the options; its adapter is created later in initOptionList.
        optionList=findViewById(R.id.recyclerView);
        submitButton=findViewById(R.id.button);
        bottomSheet=findViewById(R.id.bottomSheetLayout);
        resultLayout=findViewById(R.id.linearLayout);
    }


    /**
     * 初始化数据
     */
    public void initData(){
        context=this;

        // 获取屏幕分辨率
        DisplayMetrics dm=new DisplayMetrics();
        // Screen width and height in pixels are stored in ScreenSize's static fields for other
        // code to read.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenSize.width=dm.widthPixels;
        ScreenSize.height=dm.heightPixels;

        // form picks the endpoint family in every request. loadQuestion handles "1", "2" and "3",
        // and type is read only when form is "3". Every request calls form.equals, so the extra is
        // expected to be present.
        form=getIntent().getStringExtra("form");
        questionId=getIntent().getStringExtra("q_id");
        answerId=getIntent().getStringExtra("aid");
        type=getIntent().getStringExtra("type");

        // Both values are cast to String with an empty-string default; they are sent with every
        // request.
        userId= (String) LsShareDataHelper.getValue(context,"user_id","");
        token= (String) LsShareDataHelper.getValue(context,"token","");

        titleView.setText(getIntent().getStringExtra("title"));

        // Only position 1 keeps the submit-test bar and the answering mode. Any other value,
        // including a missing extra (default 0), hides it and starts in mode 2. The same extra
        // also gates option taps in initOptionList.
        if(getIntent().getIntExtra("position",0)==1){
            submitLayout.setVisibility(View.VISIBLE);
        }else{
            mode=2;
            submitLayout.setVisibility(View.GONE);
        }

        // Message 0 shows the loading view, 1 hides it, and 2 toasts msg.obj, which must be a
        // String. All five requests send 0 before they start, and every callback sends 1 first,
        // whether it fails or succeeds.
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
    }


    /**
     * 初始化监听器
     */
    public void initListeners(){
        // 返回按钮
        backLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });

        // 提交回答按钮
        submitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // selectedKeys is filled when OptionAdapter binds the tapped row in mode 2, so an
                // empty list means nothing is picked yet.
                if(optionAdapter.selectedKeys.size()==0){
                    Toast.makeText(context,"请选择答案",Toast.LENGTH_SHORT).show();
                }else{
                    // Joins the picked 1-based keys with "/;/", so ["1","3"] becomes "1/;/3" and a
                    // single key ["2"] becomes just "2".
                    StringBuffer stringBuffer=new StringBuffer();

                    for(int i=0;i<optionAdapter.selectedKeys.size();i++){
                        if(i==optionAdapter.selectedKeys.size()-1){
                            stringBuffer.append(optionAdapter.selectedKeys.get(i));
                        }else{
                            stringBuffer.append(optionAdapter.selectedKeys.get(i)+"/;/");
                        }
                    }

                    // submitAnswer reads the field, not an argument, so it has to be set before
                    // the call.
                    userAnswer=stringBuffer.toString();
                    submitAnswer();
                }
            }
        });

        // 上一题
        prevLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Closes an open answer sheet first so it does not stay over the question that
                // loads next.
                if(bottomSheet.isSheetShowing()){
                    bottomSheet.dismissSheet();
                }

                // TextUtils.isEmpty also covers null, which prevId still is if no question has
                // loaded yet.
                if(TextUtils.isEmpty(prevId)){
                    Toast.makeText(context,"当前为第一题",Toast.LENGTH_SHORT).show();
                }else{
                    loadQuestion(prevId);
                }
            }
        });

        // 答题卡
        sheetLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(bottomSheet.isSheetShowing()){
                    bottomSheet.dismissSheet();
                }else{
                    // A new layout is inflated on every opening, and comprehensiveText and
                    // sheetList are repointed at it, so the runnable posted by loadAnswerSheet
                    // fills the sheet that is now showing.
                    @SuppressLint("InflateParams")
                    LinearLayout layout=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_2_2,null);
                    comprehensiveText=layout.findViewById(R.id.textView);
                    sheetList=layout.findViewById(R.id.recyclerView);

                    // Starts the request before the sheet is shown; the grid is filled later, when
                    // the response posts initSheetList.
                    loadAnswerSheet();

                    Display d=getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高

                    // The sheet spans the full width and half the height, e.g. a 1080×1920 display
                    // gives a 1080×960 sheet.
                    int width=d.getWidth();
                    int height=(int)(d.getHeight()*0.5);

                    FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(width,height);
                    layout.setLayoutParams(params);

                    bottomSheet.showWithSheetView(layout);
                }
            }
        });

        // 交卷
        submitLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(bottomSheet.isSheetShowing()){
                    bottomSheet.dismissSheet();
                }

                // With form "1" the test can only be handed in from the last question, where
                // down_test was empty; other forms allow it at any point.
                if(form.equals("1")){
                    if(TextUtils.isEmpty(nextId)){
                        submitTest();
                    }else{
                        Toast.makeText(context,"做完全部才能交卷",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    submitTest();
                }
            }
        });

        // 下一题
        nextLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(bottomSheet.isSheetShowing()){
                    bottomSheet.dismissSheet();
                }

                // Mirrors the previous-question button; an empty nextId marks the last question.
                if(TextUtils.isEmpty(nextId)){
                    Toast.makeText(context,"当前为最后一题",Toast.LENGTH_SHORT).show();
                }else{
                    loadQuestion(nextId);
                }
            }
        });

        // 收藏题目
        collectView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                collectQuestion();
            }
        });
    }


    /**
     * 获取题目
     */
    public void loadQuestion(String q_id){
        // Shows the loading view; each callback path hides it again with message 1.
        handler.sendEmptyMessage(0);

        // The URL depends on form, and for form "3" on type. Form "3" leaves out aid. Any other
        // form value keeps the URL of the previous call.
        if(form.equals("1")){
            if(mode==2){
                url=ApiConstants.BASE_URL + "V2/Test/doAnswerSecretParsing?user_id="+userId+"&token="+token+"&q_id="+q_id+"&aid="+answerId;
            }else{
                url=ApiConstants.BASE_URL + "V2/Test/doAnswerSecretParsing?user_id="+userId+"&token="+token+"&q_id="+q_id+"&aid="+answerId;
            }
        }else if(form.equals("2")){
            url=ApiConstants.BASE_URL + "V2/Test/doAnswer?user_id="+userId+"&token="+token+"&q_id="+q_id+"&aid="+answerId;
        }else if(form.equals("3")){
            if(type.equals("1")){
                url=ApiConstants.BASE_URL + "V2/Test/doAnswerSecretParsing?user_id="+userId+"&token="+token+"&q_id="+q_id;
            }else{
                url=ApiConstants.BASE_URL + "V2/Test/doAnswer?user_id="+userId+"&token="+token+"&q_id="+q_id;
            }
        }

        // A new client is built for every request.
        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder().url(url).get().build();
        // Logs the URL with the token value replaced by "***".
        Log.i("url",url.replace("&token="+token,"&token=***"));

        Call call=client.newCall(request);
        // enqueue runs the callbacks on an OkHttp thread, so every UI change below goes through
        // handler messages or handler.post.
        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call call,IOException e){
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call,Response response)throws IOException{
                handler.sendEmptyMessage(1);
                // The HTTP status is checked first, and then the code field in the JSON, which has
                // to be 200 as well.
                if(response.code()==200){
                    try{

                        // bytes() reads the whole body, which is then decoded as UTF-8.
                        String jsonResult=new String(response.body().bytes(),"UTF-8");

                        JSONObject jsonObject=new JSONObject(jsonResult);

                        // optInt gives 0 when code is missing, which falls into the error branch.
                        int code=jsonObject.optInt("code");
                        String msg=jsonObject.optString("msg");
                        Log.i("jsonObject",jsonObject.toString());
                        if(code==200){
                            // The new question's lists are built here apart from the fields,
                            // which the adapter reads on the main thread; the runnable below
                            // hands them over. The field optionTexts is the same list object the
                            // adapter holds, so it is refilled in place.
                            final List<String> optionTexts=new ArrayList<>(),rightAnswers=new ArrayList<>(),userAnswers=new ArrayList<>();

                            JSONObject jobRes=jsonObject.optJSONObject("res");

                            // Written on the OkHttp thread; submitAnswer, collectQuestion and
                            // loadAnswerSheet send this id from then on.
                            questionId=jobRes.optString("q_id");
                            String id=jobRes.optString("id");
                            String title=jobRes.optString("title");
                            final String imageUrl=jobRes.optString("title_img");
                            String pid=jobRes.optString("pid");
                            // Read later on the main thread to decide between single- and
                            // multi-answer handling.
                            choices=jobRes.optString("choices");
                            String optionA=jobRes.optString("answer1");
                            String optionB=jobRes.optString("answer2");
                            String optionC=jobRes.optString("answer3");
                            String optionD=jobRes.optString("answer4");
                            String optionE=jobRes.optString("answer5");
                            // Copies non-empty entries in server order; an absent or empty array
                            // leaves rightAnswers empty.
                            JSONArray jaRight=jobRes.optJSONArray("rightkey");
                            if(jaRight!=null&&jaRight.length()>0){
                                for(int i=0;i<jaRight.length();i++){
                                    if(!TextUtils.isEmpty(jaRight.optString(i))){
                                        rightAnswers.add((String)jaRight.opt(i));
                                    }
                                }
                            }
                            // A non-empty result here means the question was answered before,
                            // which hides the submit button and, outside form "1", shows the
                            // result layout.
                            JSONArray jaUser=jobRes.optJSONArray("userAnswer");
                            if(jaUser!=null&&jaUser.length()>0){
                                for(int i=0;i<jaUser.length();i++){
                                    if(!TextUtils.isEmpty(jaUser.optString(i))){
                                        userAnswers.add((String)jaUser.opt(i));
                                    }
                                }
                            }
                            parsing=jobRes.optString("parsing");
                            String time=jobRes.optString("time");
                            String orders=jobRes.optString("orders");
                            String distinguish=jobRes.optString("distinguish");
                            String pids=jobRes.optString("pids");
                            String content=jobRes.optString("content");
                            String optionImageA=jobRes.optString("imganswer1");
                            String optionImageB=jobRes.optString("imganswer2");
                            String optionImageC=jobRes.optString("imganswer3");
                            String optionImageD=jobRes.optString("imganswer4");
                            String optionImageE=jobRes.optString("imganswer5");
                            String subTitle=jobRes.optString("sub_title");
                            subId=jobRes.optString("sub_id");
                            artId=jobRes.optString("art_id");
                            final int number=jobRes.optInt("testnum");
                            String userTrue=jobRes.optString("userTrue");
                            String userState=jobRes.optString("userState");
                            String userCollection=jobRes.optString("userCollection");
                            // Ids of the neighbouring questions; an empty value means there is no
                            // question in that direction.
                            prevId=jobRes.optString("up_test");
                            nextId=jobRes.optString("down_test");

                            // state is sent with submitAnswer and is "1" only for the question
                            // that has no next one.
                            if(TextUtils.isEmpty(nextId)){
                                state="1";
                            }else{
                                state="0";
                            }

                            // The question counts as image-based (contentType 1) when answer1 is
                            // empty or is the text "null" that optString returns for a JSON null.
                            // For example answer1 "x", answer2 "y" and no images give ["x","y"]
                            // with contentType 0, while an empty answer1 and three imganswer
                            // fields give three URLs with contentType 1.
                            final int contentType;
                            if(TextUtils.isEmpty(optionA)||optionA.equals("null")){
                                contentType=1;
                            }else{
                                contentType=0;
                                optionTexts.add(optionA);
                            }
                            if(!TextUtils.isEmpty(optionB)&&!optionB.equals("null")){
                                optionTexts.add(optionB);
                            }
                            if(!TextUtils.isEmpty(optionC)&&!optionC.equals("null")){
                                optionTexts.add(optionC);
                            }
                            if(!TextUtils.isEmpty(optionD)&&!optionD.equals("null")){
                                optionTexts.add(optionD);
                            }
                            if(!TextUtils.isEmpty(optionE)&&!optionE.equals("null")){
                                optionTexts.add(optionE);
                            }
                            // Image URLs are appended after any texts, in the same A-to-E order
                            // and under the same empty-or-"null" test.
                            if(!TextUtils.isEmpty(optionImageA)&&!optionImageA.equals("null")){
                                optionTexts.add(optionImageA);
                            }
                            if(!TextUtils.isEmpty(optionImageB)&&!optionImageB.equals("null")){
                                optionTexts.add(optionImageB);
                            }
                            if(!TextUtils.isEmpty(optionImageC)&&!optionImageC.equals("null")){
                                optionTexts.add(optionImageC);
                            }
                            if(!TextUtils.isEmpty(optionImageD)&&!optionImageD.equals("null")){
                                optionTexts.add(optionImageD);
                            }
                            if(!TextUtils.isEmpty(optionImageE)&&!optionImageE.equals("null")){
                                optionTexts.add(optionImageE);
                            }

                            // Runs on the main thread, where the adapter and views may be touched
                            // safely.
                            handler.post(new Runnable(){
                                @Override
                                public void run(){
                                    DTActivity.this.optionTexts.clear();
                                    DTActivity.this.optionTexts.addAll(optionTexts);
                                    DTActivity.this.rightAnswers.clear();
                                    DTActivity.this.rightAnswers.addAll(rightAnswers);
                                    DTActivity.this.userAnswers.clear();
                                    DTActivity.this.userAnswers.addAll(userAnswers);
                                    // Clearing selectedKeys and checkedKeys stops the picks and
                                    // earlier answers of the previous question from carrying over.
                                    optionAdapter.contentType=contentType;
                                    optionAdapter.selectedKeys.clear();
                                    optionAdapter.checkedKeys.clear();
                                    // In mode 1 form "1" never shows the result, and other forms
                                    // show it only when the user answered before; mode 2 always
                                    // shows it.
                                    if(mode==1){
                                        if(form.equals("1")){
                                            resultLayout.setVisibility(View.GONE);
                                        }else{
                                            if(userAnswers.size()==0){
                                                resultLayout.setVisibility(View.GONE);
                                            }else{
                                                resultLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }else{
                                        resultLayout.setVisibility(View.VISIBLE);
                                    }

                                    // The submit button is for multi-answer questions not yet
                                    // answered; single-answer questions are sent as soon as an
                                    // option is tapped.
                                    if(userAnswers.size()==0){
                                        if(choices.equals("1")){
                                            submitButton.setVisibility(View.GONE);
                                        }else{
                                            submitButton.setVisibility(View.VISIBLE);
                                        }
                                    }else{
                                        submitButton.setVisibility(View.GONE);
                                    }

                                    // Pads to two digits: 7 shows as "07" and 12 as "12".
                                    currentNumber=number;
                                    if(currentNumber<10){
                                        numberView.setText("0"+currentNumber);
                                    }else{
                                        numberView.setText(""+currentNumber);
                                    }

                                    // Each "&nbsp;" in the title becomes two spaces.
                                    questionText.setText(title.replaceAll("&nbsp;","  "));

                                    // An empty or "null" image URL hides the image. Otherwise
                                    // Glide loads it, and a tap opens ImageBrowserDialog with a
                                    // one-item list starting at index 0.
                                    if(TextUtils.isEmpty(imageUrl)||imageUrl.equals("null")){
                                        questionImage.setVisibility(View.GONE);
                                    }else{
                                        questionImage.setVisibility(View.VISIBLE);
                                        Glide.with(context).load(imageUrl).into(questionImage);
                                        questionImage.setOnClickListener(new View.OnClickListener(){
                                            @Override
                                            public void onClick(View v){
                                                List<String> urls=new ArrayList<>();
                                                urls.add(imageUrl);
                                                ImageBrowserDialog imageBrowserDialog=new ImageBrowserDialog(context,urls,0);
                                                imageBrowserDialog.show();
                                            }
                                        });
                                    }

                                    // Right answers map to letters through letters[n-1]; the
                                    // single-answer path uses only the first entry, while the loop
                                    // joins all of them, e.g. ["1","3"] gives "正确答案 AC".
                                    if(choices.equals("1")){
                                        answerText.setText("正确答案 "+optionAdapter.letters[Integer.parseInt(rightAnswers.get(0))-1]);
                                        parsingText.setText("解析：\n"+parsing);
                                    }else{
                                        String answer="正确答案 ";
                                        for(int i=0;i<rightAnswers.size();i++){
                                            answer+=optionAdapter.letters[Integer.parseInt(rightAnswers.get(i))-1];
                                        }
                                        answerText.setText(answer);
                                        parsingText.setText("解析：\n"+parsing);
                                    }

                                    // Returns the adapter to mode 1 with no tapped row, so binding
                                    // draws the earlier answers from checkedKeys instead of
                                    // toggling a row.
                                    optionAdapter.selectedPosition=-1;
                                    optionAdapter.mode=1;
                                    optionAdapter.checkedKeys.addAll(userAnswers);
                                    optionAdapter.notifyDataSetChanged();
                                }
                            });
                        }else{
                            // On an error code the server message is toasted and the question
                            // widgets are hidden.
                            handler.sendMessage(handler.obtainMessage(2,msg));
                            handler.post(new Runnable(){
                                @Override
                                public void run(){
                                    numberView.setVisibility(View.GONE);
                                    questionText.setVisibility(View.GONE);
                                    collectView.setVisibility(View.GONE);
                                    submitButton.setVisibility(View.GONE);
                                    resultLayout.setVisibility(View.GONE);
                                }
                            });
                        }

                    }catch(JSONException e){
                        // A malformed response is reported by toasting the parser's message.
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }

                }else{
                    // The unread body is closed and the HTTP status message is toasted.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });
    }


    /**
     * 获取答题卡
     */
    public void loadAnswerSheet(){
        // Uses artId, subId and questionId as set by the last loadQuestion, so the sheet belongs
        // to the question on screen.
        handler.sendEmptyMessage(0);

        // Form "1" has its own endpoint; every other form uses the plain answerSheet one.
        if(form.equals("1")){
            sheetUrl=ApiConstants.BASE_URL + "V2/Test/answerSheetSecret?user_id="+userId+"&token="+token+"&art_id="+artId+"&sub_id="+subId+"&q_id="+questionId+"&aid="+answerId;
        }else{
            sheetUrl=ApiConstants.BASE_URL + "V2/Test/answerSheet?user_id="+userId+"&token="+token+"&art_id="+artId+"&sub_id="+subId+"&q_id="+questionId+"&aid="+answerId;
        }

        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder().url(sheetUrl).get().build();
        Log.i("dtk_url",sheetUrl.replace("&token="+token,"&token=***"));

        Call call=client.newCall(request);
        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call call,IOException e){
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call,Response response)throws IOException{
                handler.sendEmptyMessage(1);
                if(response.code()==200){
                    try{

                        String jsonResult=new String(response.body().bytes(),"UTF-8");
                        JSONObject jsonObject=new JSONObject(jsonResult);
                        int code=jsonObject.optInt("code");
                        String msg=jsonObject.optString("msg");
                        Log.i("答题卡",jsonObject.toString());
                        if(code==200){
                            // Cleared even when data turns out to be missing or empty; in that
                            // case no runnable is posted and the grid is not rebuilt.
                            questionItems.clear();
                            JSONArray ja=jsonObject.optJSONArray("data");
                            if(ja!=null&&ja.length()>0){
                                for(int i=0;i<ja.length();i++){
                                    NodeBean nodeBean=new NodeBean();
                                    JSONObject jo=ja.optJSONObject(i);
                                    String q_id=jo.optString("q_id");
                                    String sub_id=jo.optString("sub_id");
                                    String rightkey=jo.optString("rightkey");
                                    String distinguish=jo.optString("distinguish");
                                    String choices=jo.optString("choices");
                                    String done=jo.optString("done");
                                    String st_true=jo.optString("st_true");
                                    String co_state=jo.optString("co_state");
                                    String current=jo.optString("current");
                                    String count=jo.optString("count");

                                    nodeBean.setQId(q_id);
                                    nodeBean.setSubId(sub_id);
                                    nodeBean.setRightKey(rightkey);
                                    nodeBean.setDistinguish(distinguish);
                                    nodeBean.setChoices(choices);
                                    nodeBean.setDone(done);
                                    nodeBean.setStTrue(st_true);
                                    // co_state is stored as the state that SheetAdapter uses to
                                    // choose each circle's background.
                                    nodeBean.setState(co_state);
                                    nodeBean.setCurrent(current);
                                    nodeBean.setCount(count);
                                    questionItems.add(nodeBean);
                                }

                                handler.post(new Runnable(){
                                    @Override
                                    public void run(){
                                        // The header count comes from the first entry, which
                                        // exists because this runnable is posted only when data
                                        // had at least one item.
                                        comprehensiveText.setText("综合题目 "+questionItems.get(0).getCount());
                                        initSheetList();
                                    }
                                });
                            }

                        }else{
                            // Any error code here sends the user to LoginActivity with position 1,
                            // closes this screen and clears all stored values; submitTest and
                            // collectQuestion react to error codes the same way.
                            handler.sendMessage(handler.obtainMessage(2,msg));
                            handler.post(new Runnable(){
                                @Override
                                public void run(){
                                    Intent intent=new Intent(context,LoginActivity.class);
                                    intent.putExtra("position",1);
                                    startActivity(intent);
                                    finish();
                                    LsShareDataHelper.clearAll(context);
                                }
                            });
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                }else{
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });
    }


    /**
     * 交卷
     */
    public void submitTest(){
        handler.sendEmptyMessage(0);

        // Only forms "1" and "2" have a submit URL; any other form keeps the previous value.
        if(form.equals("1")){
            submitUrl=ApiConstants.BASE_URL + "V2/Test/submitTest?user_id="+userId+"&token="+token+"&sub_id="+subId+"&aid="+answerId;
        }else if(form.equals("2")){
            submitUrl=ApiConstants.BASE_URL + "V2/Test/submitTests?user_id="+userId+"&token="+token+"&sub_id="+subId+"&aid="+answerId;
        }

        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder().url(submitUrl).get().build();
        Log.i("tj_url",submitUrl.replace("&token="+token,"&token=***"));

        Call call=client.newCall(request);
        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call call,IOException e){
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call,Response response)throws IOException{
                handler.sendEmptyMessage(1);
                if(response.code()==200){
                    try{

                        String jsonResult=new String(response.body().bytes(),"UTF-8");
                        JSONObject jsonObject=new JSONObject(jsonResult);
                        int code=jsonObject.optInt("code");
                        String msg=jsonObject.optString("msg");
                        Log.i("交卷",jsonObject.toString());
                        if(code==200){
                            // trueTest, falseTest and allTest are kept as strings and shown as
                            // they are in showResultDialog.
                            JSONObject jo=jsonObject.optJSONObject("data");
                            trueCount=jo.optString("trueTest");
                            falseCount=jo.optString("falseTest");
                            accuracy=jo.optString("allTest");
                            handler.sendMessage(handler.obtainMessage(2,msg));
                            handler.post(new Runnable(){
                                @Override
                                public void run(){
                                    // Set before the dialog opens so that, unless the dialog
                                    // switches back to mode 1, later loads show the result layout.
                                    mode=2;
                                    showResultDialog();
                                }
                            });
                        }else{
                            handler.sendMessage(handler.obtainMessage(2,msg));
                            handler.post(new Runnable(){
                                @Override
                                public void run(){
                                    Intent intent=new Intent(context,LoginActivity.class);
                                    intent.putExtra("position",1);
                                    startActivity(intent);
                                    finish();
                                    LsShareDataHelper.clearAll(context);
                                }
                            });
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                }else{
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });
    }


    /**
     * 提交答案
     */
    public void submitAnswer(){
        handler.sendEmptyMessage(0);

        // Four endpoints: form "1" versus the others, and choices "1" (one answer) versus several.
        if(form.equals("1")){
            if(choices.equals("1")){
                answerUrl=ApiConstants.BASE_URL + "V2/Test/inAnswerOneSecret";
            }else{
                answerUrl=ApiConstants.BASE_URL + "V2/Test/inAnswerMoreSecret";
            }
        }else{
            if(choices.equals("1")){
                answerUrl=ApiConstants.BASE_URL + "V2/Test/inAnswerOne";
            }else{
                answerUrl=ApiConstants.BASE_URL + "V2/Test/inAnswerMore";
            }
        }
        Log.i("dt_url",answerUrl);

        OkHttpClient client=new OkHttpClient();

        // OkHttp's FormBody.Builder rejects null values, so artId, subId, questionId, userAnswer
        // and state must already be filled by loadQuestion and the answer click.
        FormBody body=new FormBody.Builder()
                .add("user_id",userId)
                .add("token",token)
                .add("art_id",artId)
                .add("sub_id",subId)
                .add("q_id",questionId)
                .add("user_anwer",userAnswer)
                .add("aid",answerId)
                .add("state",state)
                .build();

        // Sent as a POST form, unlike the GET requests that load questions and sheets.
        Request request=new Request.Builder().url(answerUrl).post(body).build();
        Call call=client.newCall(request);
        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call call,IOException e){
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call,Response response)throws IOException{
                handler.sendEmptyMessage(1);
                if(response.code()==200){
                    try{
                        String jsonResult=new String(response.body().bytes(),"UTF-8");
                        JSONObject jsonObject=new JSONObject(jsonResult);
                        int code=jsonObject.optInt("code");
                        String msg=jsonObject.optString("msg");
                        Log.i("上传答案",jsonObject.toString());
                        if(code==200){
                            handler.post(new Runnable(){
                                @Override
                                public void run(){
                                    // Form "1" gives no right-or-wrong feedback: it moves to the
                                    // next question or toasts that answering is complete.
                                    if(form.equals("1")){
                                        if(TextUtils.isEmpty(nextId)){
                                            Toast.makeText(context,"答题完毕",Toast.LENGTH_SHORT).show();
                                        }else{
                                            loadQuestion(nextId);
                                        }
                                    }else{
                                        // A different count of picks means wrong at once. Equal
                                        // counts are compared as sets by sorting both lists and
                                        // joining them, e.g. right ["3","1"] and picked ["1","3"]
                                        // both give "13", so the next question loads.
                                        if(rightAnswers.size()==optionAdapter.selectedKeys.size()){
                                            Collections.sort(rightAnswers);
                                            Collections.sort(optionAdapter.selectedKeys);

                                            String re="";
                                            String se="";
                                            for(int i=0;i<rightAnswers.size();i++){
                                                re+=rightAnswers.get(i);
                                                se+=optionAdapter.selectedKeys.get(i);
                                            }

                                            if(re.equals(se)){
                                                if(TextUtils.isEmpty(nextId)){
                                                    Toast.makeText(context,"答题完毕",Toast.LENGTH_SHORT).show();
                                                }else{
                                                    loadQuestion(nextId);
                                                }
                                            }else{
                                                // A wrong answer shows the result layout and sets
                                                // the adapter to mode 3, which initOptionList treats
                                                // as locked, so further taps are ignored until
                                                // another question loads.
                                                resultLayout.setVisibility(View.VISIBLE);
                                                optionAdapter.mode=3;
                                                submitButton.setVisibility(View.GONE);

                                                String answer="正确答案 ";
                                                for(int i=0;i<rightAnswers.size();i++){
                                                    answer+=optionAdapter.letters[Integer.parseInt(rightAnswers.get(i))-1];
                                                }
                                                answerText.setText(answer);
                                                parsingText.setText("解析：\n"+parsing);
                                            }
                                        }else{
                                            resultLayout.setVisibility(View.VISIBLE);
                                            optionAdapter.mode=3;
                                            submitButton.setVisibility(View.GONE);

                                            String answer="正确答案 ";
                                            for(int i=0;i<rightAnswers.size();i++){
                                                answer+=optionAdapter.letters[Integer.parseInt(rightAnswers.get(i))-1];
                                            }
                                            answerText.setText(answer);
                                            parsingText.setText("解析：\n"+parsing);
                                        }
                                    }
                                }
                            });
                        }else{
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }
                    }catch(Exception e){
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                }else{
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });
    }


    /**
     * 收藏题目
     */
    public void collectQuestion(){
        handler.sendEmptyMessage(0);
        // Form "1" uses the collectionSecret endpoint; form is also posted in the body.
        if(form.equals("1")){
            collectUrl=ApiConstants.BASE_URL + "V2/Test/collectionSecret";
        }else{
            collectUrl=ApiConstants.BASE_URL + "V2/Test/collection";
        }
        Log.i("collect_url",collectUrl);

        OkHttpClient client=new OkHttpClient();

        FormBody body=new FormBody.Builder()
                .add("user_id",userId)
                .add("token",token)
                .add("art_id",artId)
                .add("sub_id",subId)
                .add("q_id",questionId)
                .add("form",form)
                .build();
        // The log leaves out the token.
        Log.i("收藏上传数据",userId+" "+artId+" "+subId+" "+questionId+" "+form);

        Request request=new Request.Builder().url(collectUrl).post(body).build();
        Call call=client.newCall(request);

        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call call,IOException e){
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call,Response response)throws IOException{
                handler.sendEmptyMessage(1);
                if(response.code()==200){
                    try{
                        String jsonResult=new String(response.body().bytes(),"UTF-8");
                        JSONObject jsonObject=new JSONObject(jsonResult);
                        int code=jsonObject.optInt("code");
                        String msg=jsonObject.optString("msg");
                        Log.i("收藏",jsonObject.toString());
                        // Success and error codes both toast the server message; only the error
                        // code also logs the user out.
                        if(code==200){
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }else{
                            handler.sendMessage(handler.obtainMessage(2,msg));
                            handler.post(new Runnable(){
                                @Override
                                public void run(){
                                    Intent intent=new Intent(context,LoginActivity.class);
                                    intent.putExtra("position",1);
                                    startActivity(intent);
                                    finish();
                                    LsShareDataHelper.clearAll(context);
                                }
                            });
                        }
                    }catch(Exception e){
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                }else{
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });
    }


    /**
     * 初始化选项列表
     */
    public void initOptionList(){
        // The adapter keeps a reference to the activity's optionTexts list, so loadQuestion
        // refills that list instead of replacing it.
        optionAdapter=new OptionAdapter(context,optionTexts);
        LinearLayoutManager llm=new LinearLayoutManager(context);
        optionList.setLayoutManager(llm);
        optionList.setAdapter(optionAdapter);
        optionAdapter.setOnItemClickListener(new OptionAdapter.OnOptionClickListener(){
            @Override
            public void onItemClick(View view,int position,String key){
                // Taps count only when the position extra is 1, the adapter is not locked in mode
                // 3, and the question has no earlier answer in checkedKeys.
                if(getIntent().getIntExtra("position",0)==1){
                    // Mode 2 plus selectedPosition makes the rebind flip that row and add or
                    // remove its key in selectedKeys.
                    if(optionAdapter.mode!=3&&optionAdapter.checkedKeys.size()==0){
                        optionAdapter.mode=2;
                        optionAdapter.selectedPosition=position;
                        optionAdapter.notifyDataSetChanged();

                        // A single-answer question is sent right away as the tapped row's 1-based
                        // number, e.g. row 2 sends "3"; multi-answer questions wait for the submit
                        // button.
                        if(choices.equals("1")){
                            userAnswer=String.valueOf(position+1);
                            submitAnswer();
                        }
                    }
                }
            }
        });
    }


    /**
     * 初始化答题卡列表
     */
    public void initSheetList(){
        sheetAdapter=new SheetAdapter(context,questionItems);
        // A new adapter is created on every sheet load, laid out eight numbers per row.
        GridLayoutManager llm=new GridLayoutManager(context,8);
        sheetList.setLayoutManager(llm);
        sheetList.setAdapter(sheetAdapter);
        sheetAdapter.setOnItemClickListener(new SheetAdapter.OnSheetClickListener(){
            @Override
            public void onSheetClick(View view,int position,NodeBean nodeBean){
                // Loads the tapped question by its q_id and closes the sheet; the sheet number
                // itself is not used.
                loadQuestion(questionItems.get(position).getQId());
                bottomSheet.dismissSheet();
            }
        });
    }

    /**
     * 答题结果
     */
    public void showResultDialog(){
        // Built afresh every time a submit succeeds, with the figures from the latest submitTest.
        final Dialog dialog=new SizedDialog(context,R.layout.dialog_2_3,Gravity.TOP);

        TextView textViewAccuracy=dialog.findViewById(R.id.textView1);
        TextView textViewTrue=dialog.findViewById(R.id.textView2);
        TextView textViewFalse=dialog.findViewById(R.id.textView3);
        ImageView imageViewClose=dialog.findViewById(R.id.imageView);
        RelativeLayout layout1=dialog.findViewById(R.id.relativeLayout1);
        RelativeLayout layout2=dialog.findViewById(R.id.relativeLayout2);
        RelativeLayout layout3=dialog.findViewById(R.id.relativeLayout3);
        RelativeLayout layout4=dialog.findViewById(R.id.relativeLayout4);

        // The three values are shown as the server sent them.
        textViewAccuracy.setText("正确率 "+accuracy);
        textViewTrue.setText("做对"+trueCount+"题");
        textViewFalse.setText("做错"+falseCount+"题");

        imageViewClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.dismiss();
            }
        });

        layout1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Restarts answering from the question the activity was opened with, under the
                // next aid number, e.g. "4" becomes "5". answerId has to be an integer string for
                // parseInt to succeed.
                mode=1;
                answerId=String.valueOf(Integer.parseInt(answerId)+1);
                loadQuestion(getIntent().getStringExtra("q_id"));
                dialog.dismiss();
            }
        });

        layout2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Reloads the current question in mode 2, so its right answer and parsing are
                // shown.
                mode=2;
                loadQuestion(questionId);
                dialog.dismiss();
            }
        });

        layout3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Sends a broadcast with action "back" and position "2", then closes the dialog
                // and the activity; the fourth option does the same with position "1".
                Intent intent=new Intent("back");
                intent.putExtra("position","2");
                sendBroadcast(intent);
                dialog.dismiss();
                finish();
            }
        });

        layout4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                Intent intent=new Intent("back");
                intent.putExtra("position","1");
                sendBroadcast(intent);
                dialog.dismiss();
                finish();
            }
        });
    }


    /**
     * 答题卡适配器
     */
    public static class SheetAdapter extends RecyclerView.Adapter<SheetAdapter.SheetHolder>{
        /**
         * Draws one numbered circle per answer sheet entry, coloured by the entry's state; items
         * is the activity's questionItems list, shared by reference.
         */
        Context context;
        List<NodeBean> items;
        OnSheetClickListener clickListener;
        OnSheetLongClickListener longClickListener;

        // 用于暴露点击接口给外部
        public void setOnItemClickListener(OnSheetClickListener listener){
            clickListener=listener;
        }

        // 内类部点击回调
        public interface OnSheetClickListener{
            void onSheetClick(View view,int position,NodeBean nodeBean);
        }

        // 用于暴露点击接口给外部
        public void setOnItemLongClickListener(OnSheetLongClickListener listener){
            longClickListener=listener;
        }

        // 内类部长按回调
        public interface OnSheetLongClickListener{
            void onSheetLongClick(View view,int position,NodeBean nodeBean);
        }

        public SheetAdapter(Context context,List<NodeBean> items){
            this.context=context;
            this.items=items;
        }

        @Override
        public SheetHolder onCreateViewHolder(ViewGroup parent,int viewType){
            return new SheetHolder(LayoutInflater.from(context).inflate(R.layout.list_2_8,parent,false));
        }

        /**
         * Numbers come from position+1, not from the entry, so the fifth row reads "05". States
         * "0" to "4" each pick their own drawable; any other state leaves the background
         * unchanged.
         */
        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(SheetHolder holder,int position){
            int number=position+1;
            if(number<10){
                holder.numberText.setText("0"+number);
            }else{
                holder.numberText.setText(""+number);
            }

            if(items.get(position).getState().equals("0")){
                holder.numberText.setBackgroundDrawable(context.getDrawable(R.drawable.circle_3));
            }else if(items.get(position).getState().equals("1")){
                holder.numberText.setBackgroundDrawable(context.getDrawable(R.drawable.circle_4));
            }else if(items.get(position).getState().equals("2")){
                holder.numberText.setBackgroundDrawable(context.getDrawable(R.drawable.circle_5));
            }else if(items.get(position).getState().equals("3")){
                holder.numberText.setBackgroundDrawable(context.getDrawable(R.drawable.circle_6));
            }else if(items.get(position).getState().equals("4")){
                holder.numberText.setBackgroundDrawable(context.getDrawable(R.drawable.circle_7));
            }
        }

        @Override
        public int getItemCount(){
            return items.size();
        }

        /**
         * Using the position as view type means a holder is reused only for the same row, so a row
         * never inherits another row's look.
         */
        @Override
        public int getItemViewType(int position){
            return position;
        }

        public class SheetHolder extends RecyclerView.ViewHolder{
            TextView numberText;

            public SheetHolder(View itemView){
                super(itemView);

                numberText=itemView.findViewById(R.id.textView);

                itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        if(clickListener!=null){
                            // getAdapterPosition is read at click time, so the callback gets the
                            // row's current position and entry.
                            clickListener.onSheetClick(v,getAdapterPosition(),items.get(getAdapterPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener(){
                    @Override
                    public boolean onLongClick(View v){
                        if(longClickListener!=null){
                            longClickListener.onSheetLongClick(v,getAdapterPosition(),items.get(getAdapterPosition()));
                        }
                        // Returning true consumes the long press even when no listener is set.
                        return true;
                    }
                });
            }
        }
    }


    /**
     * 选项适配器
     */
    public static class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionHolder>{
        /**
         * Options list adapter. mode 1 draws rows from checkedKeys; any other value makes the
         * tapped row (selectedPosition) toggle when bound, and the activity also uses 3 to block
         * taps. selectedPosition -1 means no row is tapped.
         */
        Context context;
        List<String> items;
        OnOptionClickListener clickListener;
        OnOptionLongClickListener longClickListener;
        int mode=1;
        int selectedPosition=-1;
        /**
         * Labels rows by position, A for row 0 through E for row 4.
         */
        String[] letters={"A","B","C","D","E"};
        /**
         * 0 shows each item as text; any other value treats it as an image URL and loads it with
         * Glide.
         */
        int contentType=0;
        /**
         * selectedKeys holds the 1-based keys picked this time and changes during binding;
         * checkedKeys holds the keys of earlier answers.
         */
        List<String> selectedKeys=new ArrayList<>();
        List<String> checkedKeys=new ArrayList<>();

        // 用于暴露点击接口给外部
        public void setOnItemClickListener(OnOptionClickListener listener){
            clickListener=listener;
        }

        // 内类部点击回调
        public interface OnOptionClickListener{
            void onItemClick(View view,int position,String key);
        }

        // 用于暴露点击接口给外部
        public void setOnItemLongClickListener(OnOptionLongClickListener listener){
            longClickListener=listener;
        }

        // 内类部长按回调
        public interface OnOptionLongClickListener{
            void onItemLongClick(View view,int position,String key);
        }

        public OptionAdapter(Context context,List<String> items){
            this.context=context;
            this.items=items;
        }

        @Override
        public OptionHolder onCreateViewHolder(ViewGroup parent,int viewType){
            return new OptionHolder(LayoutInflater.from(context).inflate(R.layout.list_2_7,parent,false));
        }

        @Override
        public void onBindViewHolder(OptionHolder holder,int position){
            holder.checkBox.setText(letters[position]);
            if(contentType==0){
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentImage.setVisibility(View.GONE);
                holder.contentText.setText(items.get(position));
            }else{
                holder.contentText.setVisibility(View.GONE);
                holder.contentImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(position)).into(holder.contentImage);
            }

            // Rows whose 1-based key is in checkedKeys are drawn checked, e.g. checkedKeys ["2"]
            // marks row 1 (B) and leaves the rest unchecked.
            if(mode==1){
                if(checkedKeys.size()>0){
                    if(checkedKeys.contains(String.valueOf(position+1))){
                        holder.checkBox.setTextColor(context.getResources().getColor(R.color.app_white));
                        holder.checkBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_2));
                        holder.checkBox.setChecked(true);
                        Log.i("111","111");
                    }else{
                        holder.checkBox.setTextColor(context.getResources().getColor(R.color.app_blue));
                        holder.checkBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_1));
                        holder.checkBox.setChecked(false);
                        Log.i("222","222");
                    }
                }else{
                    holder.checkBox.setTextColor(context.getResources().getColor(R.color.app_blue));
                    holder.checkBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_1));
                    holder.checkBox.setChecked(false);
                    Log.i("333","333");
                }
            }else{
                // The toggle happens during binding: notifyDataSetChanged rebinds every row, but
                // only the tapped row flips, based on its CheckBox's current state. Tapping B
                // twice adds "2" and then removes it; the other rows keep their look.
                if(selectedPosition==position){
                    if(holder.checkBox.isChecked()){
                        holder.checkBox.setTextColor(context.getResources().getColor(R.color.app_blue));
                        holder.checkBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_1));
                        holder.checkBox.setChecked(false);
                        selectedKeys.remove(String.valueOf(position+1));
                        Log.i("444","444");
                    }else{
                        holder.checkBox.setTextColor(context.getResources().getColor(R.color.app_white));
                        holder.checkBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_2));
                        holder.checkBox.setChecked(true);
                        selectedKeys.add(String.valueOf(position+1));
                        Log.i("555","555");
                    }
                }else{
                    Log.i("666","666");
                }
            }
        }

        @Override
        public int getItemCount(){
            return items.size();
        }

        @Override
        public int getItemViewType(int position){
            // Same scheme as SheetAdapter: each row has its own view type, so a holder and its
            // checked state stay with one row.
            return position;
        }

        public class OptionHolder extends RecyclerView.ViewHolder{
            CheckBox checkBox;
            TextView contentText;
            ImageView contentImage;

            public OptionHolder(View itemView){
                super(itemView);

                checkBox=itemView.findViewById(R.id.checkBox);
                contentText=itemView.findViewById(R.id.textView);
                contentImage=itemView.findViewById(R.id.imageView);

                itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        if(clickListener!=null){
                            // Passes the row's item text or URL as the key; the activity's
                            // listener uses only the position.
                            clickListener.onItemClick(v,getAdapterPosition(),items.get(getAdapterPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener(){
                    @Override
                    public boolean onLongClick(View v){
                        if(longClickListener!=null){
                            longClickListener.onItemLongClick(v,getAdapterPosition(),items.get(getAdapterPosition()));
                        }
                        return true;
                    }
                });
            }
        }
    }


    /**
     * 滑动切换题目
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // Runs before any child view sees the event, so swipes are noticed anywhere on the screen;
        // the down point is stored for the matching up event.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            downX=event.getX();
            downY=event.getY();
        }

        if(event.getAction()==MotionEvent.ACTION_UP){
            upX=event.getX();
            upY=event.getY();

            // A swipe needs more than 200 px of horizontal travel and under 50 px of vertical
            // travel, up or down. For example, down at (500,300) and up at (250,400) gives 250
            // and 100, so it is no swipe.
            if(downX-upX>200&&Math.abs(downY-upY)<50){//往左滑动，下一题
                event.setAction(MotionEvent.ACTION_CANCEL);
                if(bottomSheet.isSheetShowing()){
                    bottomSheet.dismissSheet();
                }

                // Same end-of-list rule as the next button: an empty nextId only shows a toast.
                if(TextUtils.isEmpty(nextId)){
                    Toast.makeText(context,"当前为最后一题",Toast.LENGTH_SHORT).show();
                }else{
                    loadQuestion(nextId);
                }
            }else if(upX-downX>200&&Math.abs(upY-downY)<50){//往右滑动，上一题
                event.setAction(MotionEvent.ACTION_CANCEL);
                if(bottomSheet.isSheetShowing()){
                    bottomSheet.dismissSheet();
                }

                // Same start-of-list rule as the previous button: an empty prevId only shows a
                // toast.
                if(TextUtils.isEmpty(prevId)){
                    Toast.makeText(context,"当前为第一题",Toast.LENGTH_SHORT).show();
                }else{
                    loadQuestion(prevId);
                }
            }
        }
        // The up event that ends a swipe is passed on as a cancel, so no button or list takes it
        // as a tap.
        return super.dispatchTouchEvent(event);
    }
}
