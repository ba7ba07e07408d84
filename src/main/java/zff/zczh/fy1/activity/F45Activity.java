/*
 * Shows three tabs over a ViewPager; each page is a commission fragment for all, income or expense
 * records. initData adds the tab titles in the same order as the TabPagerAdapter positions. It
 * then links the pager and the tab layout both ways, so swiping moves the indicator and tapping a
 * tab changes the page. TabWidthHelper can resize each tab to its text width after layout, by
 * reflection on the tab's private text view.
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
import app.order.ui.CommissionExpenseFragment;
import app.order.ui.CommissionIncomeFragment;
import app.order.ui.CommissionAllFragment;
import zff.zczh.fy1.tab.EnhanceTabLayout;
import app.util.DensityUtil;

public class F45Activity extends BaseActivity {

	Context context;

	RelativeLayout backLayout;
	EnhanceTabLayout tabLayout;
	ViewPager viewPager;

	/**
	 * The order must match the getItem positions 0, 1 and 2.
	 */
	String[] tabTitles = {"全部", "收入", "支出"};
	FlowReceiver flowReceiver;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_f45);

		initViews();
		initData();
		initListeners();
	}

	public void initViews() {
		backLayout = findViewById(R.id.relativeLayout);
		tabLayout = findViewById(R.id.tabLayout);
		viewPager = findViewById(R.id.viewPager);
	}

	public void initData() {
		context = this;
		flowReceiver = new FlowReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("symx");
		// Unregistered in onDestroy.
		registerReceiver(flowReceiver, filter);

		for (int i = 0; i < tabTitles.length; i++) {
			tabLayout.addTab(tabTitles[i]);
		}
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		// Keeps the tab indicator in step with swipes on the pager.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
		tabLayout.setupWithViewPager(viewPager);
	}

	public void initListeners() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions past 2 would reach null, but getCount caps the pager at three pages, which
			// matches tabTitles.
			switch (position) {
				case 0:
					return new CommissionAllFragment();
				case 1:
					return new CommissionIncomeFragment();
				case 2:
					return new CommissionExpenseFragment();
			}
			return null;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	public class TabWidthHelper {

		//通过反射读取每个Tab的文字控件，按文字宽度设置Tab宽度和左右间距
		public void setTabWidths(final TabLayout tabLayout) {
			// Posting defers the work until the tab layout has been laid out, so the text views
			// usually have real widths.
			tabLayout.post(new Runnable() {
				@Override
				public void run() {
					try {
						// The tab layout's first child is the strip that holds one view per tab.
						LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
						LinearLayout.LayoutParams lp;
						int space = DensityUtil.dp2px(tabLayout.getContext(), 10f);
						for (int i = 0; i < mTabStrip.getChildCount(); i++) {
							View tabView = mTabStrip.getChildAt(i);

							// A tab view without a declared mTextView field throws
							// NoSuchFieldException. That ends the loop and leaves the remaining
							// tabs unchanged.
							Field field = tabView.getClass().getDeclaredField("mTextView");
							field.setAccessible(true);
							TextView mTextView = (TextView) field.get(tabView);
							tabView.setPadding(0, 5, 0, 5);
							// Worked example: a 60 px label gives an 80 px tab. An unmeasured
							// label (width 0) is measured with unspecified size, and its measured
							// width is used with no 20 px added.
							int width = mTextView.getWidth() + 20;

							if (mTextView.getWidth() == 0) {
								mTextView.measure(0, 0);
								width = mTextView.getMeasuredWidth();
							}

							lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
							lp.width = width;
							// The margins are 10 dp converted to pixels and applied on both sides
							// of each tab.
							lp.leftMargin = space;
							lp.rightMargin = space;
							tabView.setLayoutParams(lp);

							tabView.invalidate();
						}
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(flowReceiver);
	}

	public class FlowReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

}
