/*
 * Builds a sharing screen: a back row closes it, a referral row opens F43Activity, and three rows
 * share a per-user link through ShareSDK to WeChat friends, WeChat Moments or QQ. onCreate runs
 * initViews, initData and setListeners in order; initData overwrites shareUrl with a register
 * address ending in the stored user_id before any click listener exists, so every share uses that
 * link. Each share method builds fresh ShareParams, sets a listener that only logs the outcome,
 * then calls share. A receiver for the "wddd" action is registered in initData and unregistered in
 * onDestroy.
 */
package zff.zczh.fy1.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import zff.zczh.R;
import app.main.BaseActivity;
import app.util.LsShareDataHelper;

public class F42Activity extends BaseActivity {
    /**
     * Set to this activity in initData and used to read preferences and start F43Activity.
     */
    Context context;
    ShareEventReceiver shareReceiver;

    RelativeLayout backButton;
    RelativeLayout referralButton;
    RelativeLayout wechatButton;
    RelativeLayout momentsButton;
    RelativeLayout qqButton;

    /**
     * Overwritten in initData, which runs before setListeners, so no share can send this initial
     * value.
     */
    String shareUrl = "http://app.school.example/shareApp.html#";
    /**
     * Read by the QQ and QZone methods only; the WeChat methods send a bundled drawable as image
     * data instead.
     */
    String shareImageUrl = "https://hmls.hfbank.com.cn/hfapp-api/9.png";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f42);

        initViews();

        initData();

        setListeners();
    }

    public void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.relativeLayout1);
        referralButton = (RelativeLayout) findViewById(R.id.relativeLayout2);
        wechatButton = (RelativeLayout) findViewById(R.id.relativeLayout3);
        momentsButton = (RelativeLayout) findViewById(R.id.relativeLayout4);
        qqButton = (RelativeLayout) findViewById(R.id.relativeLayout5);
    }

    public void initData() {
        context = this;
        // Appending the stored user_id gives each user a distinct link.
        shareUrl = "https://www.school.example/register" + LsShareDataHelper.getValue(context, "user_id", "");
        Log.i("lj", shareUrl);

        shareReceiver = new ShareEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wddd");
        // Registered here and unregistered in onDestroy; the receiver's body does nothing.
        registerReceiver(shareReceiver, filter);
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                F42Activity.this.finish();
            }
        });

        referralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the promotion list on top of this screen; this activity is not finished,
                // so back returns here.
                Intent intent = new Intent(context, F43Activity.class);
                startActivity(intent);
            }
        });

        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToWechat();
            }
        });

        momentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToWechatMoments();
            }
        });

        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToQq();
            }
        });
    }

    /**
     * 分享到QQ
     */
    public void shareToQq() {
        // QQ gets the link twice, as title URL and site URL, and the image as a URL rather than
        // bitmap data.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("示例学堂");
        sp.setTitleUrl(shareUrl);
        sp.setText("示例学堂-为您提供专业学习资源");
        sp.setImageUrl(shareImageUrl);
        sp.setSite("示例学堂");
        sp.setSiteUrl(shareUrl);

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // The outcome is only logged under the tag "qq"; the user sees no result from this screen.
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i("qq", platform.getName() + " " + i + " " + hashMap);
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
        // Returns at once; success, error or cancel arrives later through the listener above.
        qq.share(sp);
    }

    /**
     * 分享到QQ空间
     */
    public void shareToQZone() {
        // Same parameters as shareToQq; only the platform and the log tag differ.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("示例学堂");
        sp.setTitleUrl(shareUrl);
        sp.setText("示例学堂-为您提供专业学习资源");
        sp.setImageUrl(shareImageUrl);
        sp.setSite("示例学堂");
        sp.setSiteUrl(shareUrl);

        Platform qZone = ShareSDK.getPlatform(QZone.NAME);
        qZone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap hashMap) {
                Log.i("qzone", platform.getName() + " " + i + " " + hashMap);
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
        qZone.share(sp);
    }

    /**
     * 分享到微信
     */
    public void shareToWechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        // The webpage share type makes WeChat send a link card that opens the URL from setUrl,
        // labelled by the title and text.
        sp.setShareType(Platform.SHARE_WEBPAGE);

        sp.setTitle("示例学堂");
        sp.setText("示例学堂-为您提供专业学习资源");
        sp.setUrl(shareUrl);
        // The drawable is decoded again on each call and passed as image data for the card.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.fenx);
        sp.setImageData(bitmap);

        Platform friend = ShareSDK.getPlatform(Wechat.NAME);
        friend.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap hashMap) {
                Log.i("wechat", platform.getName() + " " + i + " " + hashMap);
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
        friend.share(sp);
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareToWechatMoments() {
        // Moments gets a title, URL and image but no text, unlike the friends share.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("示例学堂");
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(shareUrl);
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.fenx);
        sp.setImageData(bitmap);

        Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
        moments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap hashMap) {
                // Uses the same "wechat" tag as the friends share; the logged platform name tells
                // the two apart.
                Log.i("wechat", platform.getName() + " " + i + " " + hashMap);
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
        moments.share(sp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        unregisterReceiver(shareReceiver);
    }

    /**
     * 接收"wddd"广播，目前不做处理
     */
    public class ShareEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
