/*
 * Shows a four-page tabbed screen with three order lists and an address editor, closed by tapping
 * the root layout or by a "finish" broadcast. onCreate runs initViews, initData and setListeners
 * in that order, because the later two use the views the first one looks up. initData adds one tab
 * per title and links pager and tabs both ways: a page-change listener moves the inner TabLayout
 * as pages swipe, and setupWithViewPager turns tab taps into page changes. The receiver registered
 * in initData is unregistered in onDestroy. A nested helper, after the tab layout's next layout
 * pass, resizes each tab to its text width through reflection.
 */
package zff.zczh.fy1.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import zff.zczh.R;
import app.main.BaseActivity;
import app.order.ui.OrderListFragment;
import app.order.ui.OrderListFragment2;
import app.order.ui.OrderListFragment3;
import app.order.ui.AddressEditFragment;
import zff.zczh.fy1.tab.EnhanceTabLayout;
import app.util.DensityUtil;

public class F41Activity extends BaseActivity {
    /**
     * Set to this activity in initData.
     */
    Context context;
    /**
     * Titles match the fragments returned by getItem for positions 0 to 3 by index. Keep both in the
     * same order and count.
     */
    String[] tabTitles = {"全部订单", "已完成订单", "未完成订单", "我的地址"};
    /**
     * Registered in initData and unregistered in onDestroy, so it only receives broadcasts while
     * this activity exists.
     */
    FinishReceiver finishReceiver;

    RelativeLayout rootLayout;
    EnhanceTabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f41);

        initViews();

        initData();

        setListeners();
    }

    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        tabLayout = (EnhanceTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    public void initData() {
        context = this;

        finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish");
        registerReceiver(finishReceiver, filter);

        // One tab per title, so there are four tabs, matching the four pages getCount reports.
        for (int i=0; i<tabTitles.length; i++) {
            tabLayout.addTab(tabTitles[i]);
        }
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // Forwards page scrolls and selections to the wrapped TabLayout, so its indicator follows
        // swipes as well as taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(viewPager);
    }

    public void setListeners() {
        // Only clicks that no child view consumes reach the root layout, so the pages keep their
        // own touch handling.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, which every onCreate performs.
        unregisterReceiver(finishReceiver);
    }

    /**
     * 订单页Adapter
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
         * position yet, so each page is normally built once and then reused.
         */
        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 follow tabTitles order; getCount keeps the pager inside that range,
            // so the default branch is not reached from the pager.
            switch (position) {
                case 0:
                    return new OrderListFragment();
                case 1:
                    return new OrderListFragment2();
                case 2:
                    return new OrderListFragment3();
                case 3:
                    return new AddressEditFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    /**
     * 关闭窗口
     */
    public class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent matching the "finish" filter closes the activity; its extras are never
            // read.
            finish();
        }
    }

    /**
     * 调整tab宽度及间距
     */
    public class TabWidthAdjuster {
        /**
         * 调整tabLayout的宽度，使之和TextView的宽度一样
         * @param tabLayout
         */
        public void adjustTabWidths(final TabLayout tabLayout) {
            // Posting defers the work until the tab layout has been through layout, when the tab
            // text views may already have real widths.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        //tabLayout的第一个子View即为tab容器
                        LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                        // Both side margins come from this one value, so every tab gets the same
                        // gap on each side.
                        int dp10 = DensityUtil.dp2px(tabLayout.getContext(), 10.0F);

                        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                            View tabView = mTabStrip.getChildAt(i);

                            //拿到tabView的mTextView属性
                            Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                            // mTextView is a private field of the tab view class and needs
                            // setAccessible; if the class lacks it, getDeclaredField throws and
                            // the catch below ends the loop at that tab.
                            mTextViewField.setAccessible(true);

                            TextView mTextView = (TextView) mTextViewField.get(tabView);

                            // Horizontal padding is zero, so params.width below is the tab's whole
                            // width and the indicator line, which follows the tab width, matches
                            // the text.
                            tabView.setPadding(0, 5, 0, 5);

                            //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                            int width = mTextView.getWidth() + 20;
                            // An unlaid text view reports width 0, so it is measured with
                            // unspecified specs instead; that path skips the extra 20 px. Example:
                            // laid out at 100 px gives 120; unlaid and measured at 100 px gives
                            // 100.
                            if (mTextView.getWidth() == 0) {
                                mTextView.measure(0, 0);
                                width = mTextView.getMeasuredWidth();
                            }

                            //设置tab左右间距为10dp，注意这里不能使用Padding，因为源码中线的宽度是根据 tabView的宽度来设置的
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                            // Margins sit outside this width, so they add space between tabs
                            // without widening the indicator.
                            params.width = width;
                            params.leftMargin = dp10;
                            params.rightMargin = dp10;
                            tabView.setLayoutParams(params);

                            tabView.invalidate();
                        }

                    } catch (NoSuchFieldException e) {
                        // Tabs already resized before an exception keep their new sizes; the rest
                        // stay as they were.
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
