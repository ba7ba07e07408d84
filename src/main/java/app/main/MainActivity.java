/*
 * Main screen with four tabs: a ViewPager that cannot be swiped holds four fragments, and a tap on
 * a bottom tab, or a broadcast with action "MainActivity", recolors the tab bar and switches the
 * page. onCreate has to call bindViews, then initViewPager (which also sets context and registers
 * the receiver), then setListeners, and the agreement check after them relies on context already
 * being set. Tabs two and four need a stored user_id and otherwise open the login screen. On first
 * launch an agreement dialog gates the video SDK init and the permission request.
 */
package app.main;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import zff.zczh.R;
import zff.zczh.fy1.activity.LoginActivity;
import zff.zczh.fy1.activity.UrlActivity;
import app.ui.dialog.SizedDialog;
import app.order.ui.CourseFragment;
import app.order.ui.HomeFragment;
import app.order.ui.PracticeTabsFragment;
import app.order.ui.ProfileFragment;
import app.util.LsShareDataHelper;
import app.util.ShareDataHelper;
import zff.zczh.fy1.view.NoScrollViewPager;
import zff.zczh.fy2.PolyvApplication;

//主界面
public class MainActivity extends BaseActivity {

    NoScrollViewPager viewPager;
    RelativeLayout tabLayout1;
    RelativeLayout tabLayout2;
    RelativeLayout tabLayout3;
    RelativeLayout tabLayout4;
    ImageView tabImage1;
    ImageView tabImage2;
    ImageView tabImage3;
    ImageView tabImage4;
    TextView tabText1;
    TextView tabText2;
    TextView tabText3;
    TextView tabText4;

    TabPagerAdapter pagerAdapter;//数据适配器
    TabReceiver tabReceiver;//广播接收器

    Context context;
    Handler handler = new Handler();
    Dialog agreementDialog;//协议弹窗
    private long lastBackPressTime = 0;//上次点击退出按钮的时间
    /**
     * Set only from the "wz" extra of a position-3 broadcast, and sent again with every F3Fragment
     * broadcast from selectThird; it stays 0 until such a broadcast arrives.
     */
    int currentPosition=0;//当前随堂练习位置

    /**
     * Requested together in one call after the user agrees. INTERNET and the network/wifi state
     * entries are normal permissions granted at install time, so the runtime prompt covers only
     * the dangerous ones such as camera, storage and phone.
     */
    private final String[] requiredPermissions = {
            Manifest.permission.INTERNET,//网络
            Manifest.permission.CAMERA,//相机
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,//读SD卡
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写SD卡
            Manifest.permission.CALL_PHONE,//拨打电话
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();//初始化控件
        initViewPager();//初始化界面
        setListeners();//设置监听
        // Only the presence of the "xy" key is checked, not its value. The agree button stores it,
        // so later launches skip the dialog and initialize the SDK here directly. This line reads
        // context, which initViewPager assigns, so it must stay after that call.
        if (!ShareDataHelper.containsKey(context, "xy")) {
            //用户协议
            showAgreementDialog();
        } else {
            //视频播放的初始化
            PolyvApplication.initSdk();
        }
    }

    /**
     * Every later step dereferences these views, so this must run first. The ids must exist in
     * activity_main, or the fields stay null and the first click or select call fails.
     */
    public void bindViews() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        tabLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        tabLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        tabLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        tabLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        tabImage1 = (ImageView) findViewById(R.id.imageView1);
        tabImage2 = (ImageView) findViewById(R.id.imageView2);
        tabImage3 = (ImageView) findViewById(R.id.imageView3);
        tabImage4 = (ImageView) findViewById(R.id.imageView4);
        tabText1 = (TextView) findViewById(R.id.textView1);
        tabText2 = (TextView) findViewById(R.id.textView2);
        tabText3 = (TextView) findViewById(R.id.textView3);
        tabText4 = (TextView) findViewById(R.id.textView4);
    }

    /**
     * context is assigned here and nowhere else, and onCreate and every listener use it
     * afterwards. An offscreen limit of 3 with 4 pages keeps all the other pages alive from any
     * position, so every fragment stays created once it has been built. The receiver registered
     * here is unregistered in onDestroy.
     */
    public void initViewPager() {
        context = this;
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        //设置数据适配器
        viewPager.setAdapter(pagerAdapter);
        //设置ViewPager的预加载界面数量
        viewPager.setOffscreenPageLimit(3);
        //设置viewPager是否可以滑动
        viewPager.setNoScroll(true);
        //初始化广播接收器
        tabReceiver = new TabReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MainActivity");
        //注册广播
        registerReceiver(tabReceiver, intentFilter);
    }

    public void setListeners() {
        tabLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击第一个导航项-切换到第一个Fragment
                selectHome();
            }
        });
        tabLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击第二个导航项-切换到第二个Fragment
                if (TextUtils.isEmpty((String) LsShareDataHelper.getValue(context, "user_id", ""))) {
                    //跳转到登录界面
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("position", 2);
                    startActivity(intent);
                } else {
                    selectSecond();
                }
            }
        });
        tabLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击第三个导航项-切换到第三个Fragment
                selectThird();
            }
        });
        tabLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击第四个导航项-切换到第四个Fragment
                if (TextUtils.isEmpty((String) LsShareDataHelper.getValue(context, "user_id", ""))) {
                    //跳转到登录界面
                    Intent intent = new Intent(context, LoginActivity.class);
                    // Same login gate as tab two, passing tab number 4, which is page index 3.
                    intent.putExtra("position", 4);
                    startActivity(intent);
                } else {
                    selectFourth();
                }
            }
        });
    }

    /**
     * Builds the first-launch consent dialog from layout dialog_1_3. Both link texts open
     * UrlActivity with a title and a URL built on ApiConstants.BASE_URL, so the pages follow the
     * api.base override.
     */
    public void showAgreementDialog() {
        agreementDialog = new SizedDialog(context, false, R.layout.dialog_1_3);
        CheckBox checkBox = agreementDialog.findViewById(R.id.checkBox);
        TextView userAgreementText = agreementDialog.findViewById(R.id.textView1);
        TextView privacyText = agreementDialog.findViewById(R.id.textView2);
        Button declineButton = agreementDialog.findViewById(R.id.button1);
        Button agreeButton = agreementDialog.findViewById(R.id.button2);

        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到内嵌浏览器界面
                Intent intent = new Intent(context, UrlActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", ApiConstants.BASE_URL+"agreement.html");
                startActivity(intent);
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到内嵌浏览器界面
                Intent intent = new Intent(context, UrlActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", ApiConstants.BASE_URL+"Policy");
                startActivity(intent);
            }
        });
        // Declining saves no flag, so the dialog shows again on the next launch.
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //属于主动关闭弹框
                agreementDialog.dismiss();
                //关闭当前界面
                finish();
            }
        });
        // With the box unchecked, a toast is shown and the dialog stays open. Once it is checked,
        // the flag is saved before dismissing, and then the SDK init and the permission request
        // run in that order.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否勾选协议
                if (!checkBox.isChecked()) {
                    Toast.makeText(MainActivity.this, "请勾选协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                //记录用户已经同意
                ShareDataHelper.putValue(context, "xy", "fy");
                //关闭对话框
                agreementDialog.dismiss();
                //视频播放的初始化
                PolyvApplication.initSdk();
                //权限申请
                requestPermissions();
            }
        });
    }

    //权限申请
    public void requestPermissions() {
        // Request code 1 identifies this batch in the permission result callback.
        ActivityCompat.requestPermissions(this, requiredPermissions, 1);
    }

    /**
     * Each select method sets all four icons and text colors, so exactly one tab looks selected,
     * and then shows page index tab number minus one. Home is the only one that sends no
     * broadcast; the others send "F21Fragment", "F3Fragment" (with wz) and "F4Fragment".
     */
    public void selectHome() {
        tabImage1.setImageResource(R.drawable.ztrj_1_5);
        tabImage2.setImageResource(R.drawable.ztrj_1_2);
        tabImage3.setImageResource(R.drawable.ztrj_1_3);
        tabImage4.setImageResource(R.drawable.ztrj_1_4);
        tabText1.setTextColor(getResources().getColor(R.color.app_blue));
        tabText2.setTextColor(getResources().getColor(R.color.app_grey_3));
        tabText3.setTextColor(getResources().getColor(R.color.app_grey_3));
        tabText4.setTextColor(getResources().getColor(R.color.app_grey_3));
        viewPager.setCurrentItem(0);
    }

    public void selectSecond() {
        tabImage1.setImageResource(R.drawable.ztrj_1_1);
        tabImage2.setImageResource(R.drawable.ztrj_1_6);
        tabImage3.setImageResource(R.drawable.ztrj_1_3);
        tabImage4.setImageResource(R.drawable.ztrj_1_4);
        tabText1.setTextColor(getResources().getColor(R.color.app_grey_3));
        tabText2.setTextColor(getResources().getColor(R.color.app_blue));
        tabText3.setTextColor(getResources().getColor(R.color.app_grey_3));
        tabText4.setTextColor(getResources().getColor(R.color.app_grey_3));
        viewPager.setCurrentItem(1);
        // Sent after the page switch, so the receiving fragment already has its page shown.
        sendBroadcast(new Intent("F21Fragment"));
    }

    public void selectThird() {
        tabImage1.setImageResource(R.drawable.ztrj_1_1);
        tabImage2.setImageResource(R.drawable.ztrj_1_2);
        tabImage3.setImageResource(R.drawable.ztrj_1_7);
        tabImage4.setImageResource(R.drawable.ztrj_1_4);
        tabText1.setTextColor(getResources().getColor(R.color.app_grey_3));
        tabText2.setTextColor(getResources().getColor(R.color.app_grey_3));
        tabText3.setTextColor(getResources().getColor(R.color.app_blue));
        tabText4.setTextColor(getResources().getColor(R.color.app_grey_3));
        viewPager.setCurrentItem(2);
        Intent intent = new Intent("F3Fragment");
        // Sends the stored exercise position under the same "wz" key that TabReceiver reads. For
        // example, receiving position 3 with wz 5 sends wz=5 here.
        intent.putExtra("wz", currentPosition);
        sendBroadcast(intent);
    }

    public void selectFourth() {
        tabImage1.setImageResource(R.drawable.ztrj_1_1);
        tabImage2.setImageResource(R.drawable.ztrj_1_2);
        tabImage3.setImageResource(R.drawable.ztrj_1_3);
        tabImage4.setImageResource(R.drawable.ztrj_1_8);
        tabText1.setTextColor(getResources().getColor(R.color.app_grey_3));
        tabText2.setTextColor(getResources().getColor(R.color.app_grey_3));
        tabText3.setTextColor(getResources().getColor(R.color.app_grey_3));
        tabText4.setTextColor(getResources().getColor(R.color.app_blue));
        viewPager.setCurrentItem(3);
        sendBroadcast(new Intent("F4Fragment"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a first press at any time shows the toast, because lastBackPressTime starts at
        // 0 and the gap is huge. A second press 1500 ms later is under 2000, so the app exits; at
        // 2500 ms it only toasts again and resets the timer.
        long currentTime = System.currentTimeMillis();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://物理按键-返回键
                //两秒内再次按返回键则退出
                if (currentTime - lastBackPressTime < 2000) {
                    // Ends the whole process at once instead of finishing the activity, so
                    // onDestroy and the receiver unregistration do not run on this path.
                    System.exit(0);
                } else {
                    Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    //记录点击击退出按钮的时间
                    lastBackPressTime = System.currentTimeMillis();
                }
                // Returning true consumes the back key, so the default finish-on-back never
                // happens.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(tabReceiver);
        if (agreementDialog != null) {
            agreementDialog = null;
        }
    }

    /**
     * Inner (non-static) so it can call the select methods and write currentPosition. "position"
     * holds a tab number from 1 to 4; a missing extra reads as 0 and is ignored. The broadcast
     * path skips the login check that tab taps do.
     */
    public class TabReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra("position", 0)) {
                case 1:
                    //切换到第一个Fragment
                    selectHome();
                    break;
                case 2:
                    //切换到第二个Fragment
                    selectSecond();
                    break;
                case 3:
                    //切换到第三个Fragment
                    currentPosition=intent.getIntExtra("wz",0);
                    selectThird();
                    break;
                case 4:
                    //切换到第四个Fragment
                    selectFourth();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pages 0 to 3 map to tabs 1 to 4. FragmentPagerAdapter calls getItem only when no fragment is
     * stored yet for that position, so each page is normally created once. getCount of 4 keeps the
     * position inside the handled cases.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return new PracticeTabsFragment();
                case 2:
                    return new CourseFragment();
                case 3:
                    return new ProfileFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

}
