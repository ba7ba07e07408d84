/*
 * Hosts two pages in a pager that is switched only through two radio-button tabs: page 0 is a
 * VideoSortFragment and page 1 a PracticeFragment. Each tab click recolors both tabs, shows its
 * own indicator, hides the other and moves the pager. Tapping the second tab also broadcasts
 * action "get", which PracticeFragment's receiver answers by loading its sections, so that page
 * refreshes on every switch to it.
 */
package app.order.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import zff.zczh.R;
import app.main.BaseFragment;
import zff.zczh.fy1.view.NoScrollViewPager;

public class PracticeTabsFragment extends BaseFragment {
    RadioButton tabOne;
    RadioButton tabTwo;
    View indicatorOne;
    View indicatorTwo;
    NoScrollViewPager viewPager;

    Context context;
    TabPagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=  inflater.inflate(R.layout.fragment_f2, container, false);

        bindViews(view);

        setupPager();

        bindClickListeners();

        return view;
    }

    /**
     * 绑定视图
     */
    public void bindViews(View view) {
        tabOne = view.findViewById(R.id.radioButton1);
        tabTwo = view.findViewById(R.id.radioButton2);
        indicatorOne = view.findViewById(R.id.view1);
        indicatorTwo = view.findViewById(R.id.view2);
        viewPager = view.findViewById(R.id.viewPager2);
    }

    /**
     * 设置ViewPager
     */
    public void setupPager() {
        // Set before the click listeners are bound, since they read context for colors and the
        // broadcast.
        context = getActivity();
        // A drawable resource of 0 removes the radio mark, leaving only the tab text.
        tabOne.setButtonDrawable(0);
        tabTwo.setButtonDrawable(0);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setNoScroll(true);
        viewPager.setAdapter(pagerAdapter);
        // Keeps both pages alive, so the practice page and its receiver are not torn down while
        // tab one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
    }

    /**
     * 绑定点击监听
     */
    public void bindClickListeners() {
        tabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab sets the state of both tabs, so the colors and indicators stay
                // consistent whichever tab was active before.
                tabOne.setTextColor(context.getResources().getColor(R.color.app_blue));
                indicatorOne.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0);

                tabTwo.setTextColor(context.getResources().getColor(R.color.app_black));
                indicatorTwo.setVisibility(View.GONE);
            }
        });

        tabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabOne.setTextColor(context.getResources().getColor(R.color.app_black));
                indicatorOne.setVisibility(View.GONE);
                viewPager.setCurrentItem(1);

                tabTwo.setTextColor(context.getResources().getColor(R.color.app_blue));
                indicatorTwo.setVisibility(View.VISIBLE);
                // Sent on every click, even when tab two is already active, so each tap reloads
                // sections and stats.
                context.sendBroadcast(new Intent("get"));
            }
        });
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return new VideoSortFragment();
                case 1:
                    return new PracticeFragment();
            }
            // Reached only for positions outside 0 and 1, which a count of 2 keeps the pager from
            // asking for.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
