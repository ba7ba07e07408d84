/*
 * Runs a profile screen: onCreateView binds the row and header views, registers a broadcast
 * receiver and builds a main-thread Handler, then attaches click listeners. Most rows open another
 * activity. The share row opens a bottom sheet whose entries either pass fixed share parameters to
 * one of four ShareSDK platforms or copy appUrl. The logout row builds a confirmation dialog.
 * Logout sends an OkHttp request off the main thread and reports back only through Handler
 * messages 0 to 3. The receiver refreshes the avatar, name and phone from stored values whenever
 * its broadcast arrives, and is unregistered in onDestroyView.
 */
package app.order.ui;

import app.main.ApiConstants;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.jalsaren.customize.siv.SImageView;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseFragment;
import app.ui.dialog.SizedDialog;
import app.util.LsShareDataHelper;
import zff.zczh.fy1.activity.CollectActivity;
import zff.zczh.fy1.activity.F41Activity;
import zff.zczh.fy1.activity.F42Activity;
import zff.zczh.fy1.activity.F44Activity;
import zff.zczh.fy1.activity.LSActivity;
import zff.zczh.fy1.activity.LoginActivity;
import zff.zczh.fy1.activity.PWD1Activity;
import zff.zczh.fy1.activity.PersonActivity;
import zff.zczh.fy1.activity.UrlActivity;

/**
 * The fragment's view fields are filled by bindViews. The receiver and the click listeners write
 * to or read from them after that.
 */
public class ProfileFragment extends BaseFragment {

    Context context;
    /**
     * This first Handler is replaced in initReceiverAndHandler before this class sends any
     * message, so message codes are handled only by the subclass created there.
     */
    Handler handler = new Handler();
    /**
     * Kept in a field so the exact instance registered in onCreateView can be passed to
     * unregisterReceiver in onDestroyView.
     */
    UserInfoReceiver userInfoReceiver;

    /**
     * Hosts the share sheet. Each share listener's onComplete closes it, and the copy-link and
     * bottom button close it directly.
     */
    BottomSheetLayout bottomSheet;
    /**
     * Bound from linearLayout1 to linearLayout12 in this order. Each row gets exactly one click
     * listener in setClickListeners.
     */
    LinearLayout personLayout,collectLayout,historyLayout,collectVideoLayout,passwordLayout,orderLayout,promotionLayout,commissionLayout,shareLayout,logoutLayout,agreementLayout,privacyLayout;
    SImageView avatarImage;
    TextView nameText,phoneText;

    /**
     * appUrl is the link for every share entry and the text for copy-link. logoUrl is the remote
     * image used only by the QQ and Qzone shares.
     */
    String appUrl = "http://www.learning.example",logoUrl = "https://learning.example/Public/Home/IMGS/logo.jpg";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The calls below run in a fixed order: bindViews fills the fields that the listeners and
        // the receiver use, and the receiver is registered before any listener exists.
        View view = inflater.inflate(R.layout.fragment_f4, container, false);
        bindViews(view);
        initReceiverAndHandler();
        setClickListeners();
        return view;
    }

    /**
     * Maps layout ids to fields by position. The generic ids carry no meaning, so this method is
     * the only record of which row is which.
     */
    public void bindViews(View view){
        bottomSheet = (BottomSheetLayout) view.findViewById(R.id.bottomSheetLayout);
        personLayout = (LinearLayout) view.findViewById(R.id.linearLayout1);
        collectLayout = (LinearLayout) view.findViewById(R.id.linearLayout2);
        historyLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        collectVideoLayout = (LinearLayout) view.findViewById(R.id.linearLayout4);
        passwordLayout = (LinearLayout) view.findViewById(R.id.linearLayout5);
        orderLayout = (LinearLayout) view.findViewById(R.id.linearLayout6);
        promotionLayout = (LinearLayout) view.findViewById(R.id.linearLayout7);
        commissionLayout = (LinearLayout) view.findViewById(R.id.linearLayout8);
        shareLayout = (LinearLayout) view.findViewById(R.id.linearLayout9);
        logoutLayout = (LinearLayout) view.findViewById(R.id.linearLayout10);
        agreementLayout = (LinearLayout) view.findViewById(R.id.linearLayout11);
        privacyLayout = (LinearLayout) view.findViewById(R.id.linearLayout12);
        avatarImage = (SImageView) view.findViewById(R.id.sImageView);
        nameText = (TextView) view.findViewById(R.id.textView1);
        phoneText = (TextView) view.findViewById(R.id.textView2);
    }

    public void initReceiverAndHandler(){
        // This is the only place context is set. Every click listener, the Handler and onDestroyView() use it,
        // so none of them may run before this line.
        context = getActivity();
        userInfoReceiver = new UserInfoReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with exactly this action string reach the receiver, so senders must use
        // it verbatim.
        filter.addAction("F4Fragment");
        // Registered on the activity Context, so it stays live until onDestroyView runs, including
        // while the fragment is not visible.
        context.registerReceiver(userInfoReceiver,filter);

        // Created during onCreateView, so it binds to the main thread's Looper. The OkHttp
        // callbacks in logout run on other threads and post here, so views and toasts are touched
        // only on the main thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes 0 and 1 bracket the logout request with the inherited showLoading and
                // hideLoading. Codes 2 and 3 cast obj to String, so senders must put a String
                // there.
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
                        Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
                        // Code 3 shows the server message, then calls LsShareDataHelper.clearAll
                        // before LoginActivity is started, so stored values are gone by the time
                        // the login screen opens.
                        LsShareDataHelper.clearAll(context);
                        Intent intent1 = new Intent(context, LoginActivity.class);
                        // Position goes out as an int here, whereas the CollectActivity rows send
                        // theirs as a String.
                        intent1.putExtra("position", 4);
                        startActivity(intent1);
                        break;
                }
            }
        };
    }

    /**
     * Attaches one listener per row. Most build an Intent, add at most one or two extras, and
     * start it.
     */
    public void setClickListeners(){
        personLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,PersonActivity.class));
            }
        });
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,CollectActivity.class);
                // CollectActivity is opened from two rows that differ only in this String extra:
                // "2" here, "1" from collectVideoLayout.
                intent.putExtra("position","2");
                context.startActivity(intent);
            }
        });
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,LSActivity.class);
                context.startActivity(intent);
            }
        });
        collectVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,CollectActivity.class);
                intent.putExtra("position","1");
                context.startActivity(intent);
            }
        });
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PWD1Activity.class);
                // The password screen receives its heading through the title extra, not from its
                // own layout.
                intent.putExtra("title","修改密码");
                context.startActivity(intent);
            }
        });
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,F41Activity.class);
                context.startActivity(intent);
            }
        });
        promotionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,F42Activity.class);
                context.startActivity(intent);
            }
        });
        commissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,F44Activity.class);
                context.startActivity(intent);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflated again on every click with a null parent, so the sheet content and all
                // of its listeners are rebuilt each time the sheet is shown.
                LinearLayout dialogView= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_1_2,null);
                RelativeLayout shareWechatLayout = (RelativeLayout) dialogView.findViewById(R.id.relativeLayout1);
                RelativeLayout shareWechatMomentsLayout = (RelativeLayout) dialogView.findViewById(R.id.relativeLayout2);
                RelativeLayout shareQqLayout = (RelativeLayout) dialogView.findViewById(R.id.relativeLayout3);
                RelativeLayout shareQzoneLayout = (RelativeLayout) dialogView.findViewById(R.id.relativeLayout4);
                RelativeLayout copyLinkLayout = (RelativeLayout) dialogView.findViewById(R.id.relativeLayout5);
                // The bottom button only closes the sheet and shares nothing.
                Button button = (Button) dialogView.findViewById(R.id.button);

                shareWechatLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToWechat();
                    }
                });
                shareWechatMomentsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToWechatMoments();
                    }
                });
                shareQqLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToQq();
                    }
                });
                shareQzoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToQzone();
                    }
                });
                copyLinkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Puts appUrl on the clipboard as labelled plain text, confirms with a
                        // toast, and closes the sheet straight away, unlike the share entries,
                        // which wait for onComplete.
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("APP应用宝下载地址", appUrl));
                        Toast.makeText(context,"链接已复制",Toast.LENGTH_SHORT).show();
                        bottomSheet.dismissSheet();
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheet.dismissSheet();
                    }
                });
                // Shows the freshly built view as the sheet's content.
                bottomSheet.showWithSheetView(dialogView);
            }
        });
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement and privacy rows both open UrlActivity with a title and a URL made
                // by appending a path to ApiConstants.BASE_URL, so BASE_URL must end with a
                // separator for the path to join correctly.
                Intent intent = new Intent(context, UrlActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", ApiConstants.BASE_URL + "agreement.html");
                // Uses the fragment's own startActivity, where the other navigation rows call
                // context.startActivity.
                startActivity(intent);
            }
        });
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UrlActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", ApiConstants.BASE_URL + "Policy");
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a SizedDialog from R.layout.dialog and fills its logo, prompt, confirm label and
     * cancel label.
     */
    public void showLogoutDialog() {
        final Dialog dialog = new SizedDialog(context, R.layout.dialog);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
        TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
        TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
        TextView textView3 = (TextView) dialog.findViewById(R.id.textView3);
        imageView.setImageResource(R.mipmap.logo);
        textView1.setText("退出登录?");
        textView2.setText("确定");
        textView3.setText("取消");
        // Confirm starts logout() and dismisses the dialog at once. The request's outcome arrives
        // later through the Handler, not through this dialog.
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
                dialog.dismiss();
            }
        });
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends a GET request to log out the stored user. It posts 0 first and 1 once a reply or
     * failure arrives, then either 2 (toast only) or 3 (toast, clear stored data, open login).
     */
    public void logout(){
        handler.sendEmptyMessage(0);
        // The stored id is concatenated into the query without encoding. For example, id 42 gives
        // BASE_URL + "V2/UcWy/logout?user_id=42".
        final String url = ApiConstants.BASE_URL + "V2/UcWy/logout?user_id="+(String)LsShareDataHelper.getValue(context,"user_id","");

        Log.i("url",url);

        // A new OkHttpClient is built for each call. enqueue returns immediately, and the callback
        // runs on an OkHttp worker thread, so every result goes through handler.
        new OkHttpClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure, loading is hidden and the exception message is toasted.
                // Stored data is left as it is, so the user stays logged in.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // Only HTTP 200 is parsed. Any other status toasts response.message() through code
                // 2 and keeps the stored session.
                if (response.code() == 200) {
                    try {
                        // Reads the whole body as UTF-8. A body that is not a JSON object throws
                        // into the catch below and becomes a code 2 toast.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // optInt and optString return default values instead of throwing when a
                        // key is absent, so a JSON object without these keys still reaches the
                        // branch below.
                        final int code = jsonObject.optInt("code");
                        final String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        // Both branches post message 3, so any parsed JSON reply, whatever its
                        // code field holds, clears stored data and opens LoginActivity.
                        if (code == 200) {
                            handler.sendMessage(handler.obtainMessage(3,msg));
                        } else {
                            handler.sendMessage(handler.obtainMessage(3,msg));
                        }
                    } catch (Exception e) {
                        // A parse or read error is toasted through code 2, after loading has
                        // already been hidden above.
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }

                } else {
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });
    }

    /**
     * An inner class, so it can reach the fragment's header views. It ignores the intent's extras
     * and reads head_img, name and phone through LsShareDataHelper. Senders must therefore store
     * the values before broadcasting the action.
     */
    public class UserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String headImg = (String) LsShareDataHelper.getValue(context,"head_img","");
            // The same drawable is passed as placeholder and error image before the URL is set. headImg may
            // be "".
            avatarImage.setPlaceholderImage(R.drawable.white).setErrorImage(R.drawable.white).setImageUrls(headImg);
            nameText.setText((String)LsShareDataHelper.getValue(context,"name",""));
            // The stored phone is shown after a fixed prefix. For example, a stored "12345"
            // displays as "账号:12345".
            phoneText.setText("账号:"+ (String)LsShareDataHelper.getValue(context,"phone",""));

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver registered in onCreateView. Each onCreateView registers a new
        // instance, so without this an old receiver would keep writing to the views of a destroyed
        // layout.
        context.unregisterReceiver(userInfoReceiver);
    }

    private void showOneKeyShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle("分享");
        oks.setTitleUrl("http://sharesdk.cn");
        oks.setText("我是分享文本");
        oks.setImagePath("/sdcard/test.jpg");
        oks.setUrl("http://sharesdk.cn");
        oks.setComment("我是测试评论文本");

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * The four share methods build ShareParams and attach a listener. Only onComplete calls
     * bottomSheet.dismissSheet(), so on error or cancel the sheet is left as it is and the result is only
     * logged.
     */
    public void shareToQq(){

        // QQ and Qzone receive identical parameters: title, text, the remote logoUrl image, and
        // appUrl as both the title link and the site link.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("示例学堂");
        sp.setTitleUrl(appUrl); // 标题的超链接
        sp.setText("示例学堂-为您提供专业学习资源");
        sp.setImageUrl(logoUrl);
        sp.setSite("示例学堂");
        sp.setSiteUrl(appUrl);

        // The listener is attached to this platform object before share() so that this share's
        // callbacks reach it.
        Platform qq = ShareSDK.getPlatform (QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i("qq", platform.getName() + " " + i + " " + hashMap);
                bottomSheet.dismissSheet();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("qq", platform.getName() + " " + i + " " + throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("qq", platform.getName() + " " + i);
            }
        });
        // The outcome arrives only through the listener above. onComplete closes the sheet, while
        // onError and onCancel only log.
        qq.share(sp);//执行图文分享

    }

    /**
     * Same parameters and listener shape as shareToQq, sent to the Qzone platform and logged under
     * the qzone tag.
     */
    public void shareToQzone(){

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("示例学堂");
        sp.setTitleUrl(appUrl); // 标题的超链接
        sp.setText("示例学堂-为您提供专业学习资源");
        sp.setImageUrl(logoUrl);
        sp.setSite("示例学堂");
        sp.setSiteUrl(appUrl);

        Platform qzone = ShareSDK.getPlatform (QZone.NAME);
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap hashMap) {
                Log.i("qzone", platform.getName() + " " + i + " " + hashMap);
                bottomSheet.dismissSheet();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("qzone", platform.getName() + " " + i + " " + throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("qzone", platform.getName() + " " + i);
            }
        });
        qzone.share(sp);//执行图文分享

    }

    /**
     * The WeChat share differs from the QQ ones: it uses share type SHARE_WEBPAGE with setUrl, and
     * a bitmap decoded from the bundled R.drawable.fenx instead of the remote logoUrl.
     */
    public void shareToWechat(){

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("示例学堂");
        sp.setText("示例学堂-为您提供专业学习资源");
        sp.setUrl(appUrl);
        // The drawable is decoded again on each call, on the thread that runs the click, which is
        // the main thread here.
        sp.setImageData(BitmapFactory.decodeResource(getResources(),R.drawable.fenx));//本地图片

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap hashMap) {
                Log.i("wechat", platform.getName() + " " + i + " " + hashMap);
                bottomSheet.dismissSheet();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("wechat", platform.getName() + " " + i + " " + throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("wechat", platform.getName() + " " + i);
            }
        });
        wechat.share(sp);//执行图文分享

    }

    /**
     * Like shareToWechat but without setText, and sent to the moments platform. Its logs use the
     * wechat tag as well.
     */
    public void shareToWechatMoments(){

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("示例学堂");
        // The share type is set after the title here, while shareToWechat sets it first. Each
        // setter stores its own field, so the order makes no difference.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(appUrl);
        sp.setImageData(BitmapFactory.decodeResource(getResources(),R.drawable.fenx));//本地图片

        // A separate platform object from Wechat.NAME, so its listener is set independently of
        // shareToWechat's.
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap hashMap) {
                Log.i("wechat", platform.getName() + " " + i + " " + hashMap);
                bottomSheet.dismissSheet();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("wechat", platform.getName() + " " + i + " " + throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("wechat", platform.getName() + " " + i);
            }
        });
        wechatMoments.share(sp);//执行图文分享
    }

}
