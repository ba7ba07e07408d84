/*
 * Wraps a TabLayout created in code and filling this frame, so tabs are added one at a time with
 * addTab and keep their titles when linked to a ViewPager. Tabs get their positions in the order
 * addTab is called, and the selection listener turns a tab's position into the pager's current
 * item, so tab i must correspond to page i.
 */
package zff.zczh.fy1.tab;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 包装 TabLayout：标签由 addTab 逐个添加，与 ViewPager 关联时保留这些标签
 */
public class EnhanceTabLayout extends FrameLayout {
    TabLayout tabLayout;

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabLayout = new TabLayout(context);
        // The inner TabLayout fills the frame, so the size given to this view in layout XML sets
        // the size of the tab strip.
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addTab(String title) {
        // Appends the tab at the end; a second call with the same title adds a second tab rather
        // than replacing the first.
        tabLayout.addTab(tabLayout.newTab().setText(title));
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * 点击标签切换页面。TabLayout.setupWithViewPager 会按适配器的页标题重建标签，
     * 而适配器没有标题，所以这里只挂选中监听；翻页时标签的跟随由调用方添加的
     * TabLayoutOnPageChangeListener 负责。
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // ViewPagerOnTabSelectedListener calls setCurrentItem with the tab's position; a tab with
        // no matching page has no page to show.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
