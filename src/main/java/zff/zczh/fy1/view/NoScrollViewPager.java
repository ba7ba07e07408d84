/*
 * ViewPager whose swipe paging can be turned off with setNoScroll while setCurrentItem still
 * changes pages. When disabled, both touch hooks return false without calling the ViewPager code,
 * so the pager neither drags nor takes touches away from its children.
 */
package zff.zczh.fy1.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的ViewPager（setCurrentItem照常切换页面）
 */
public class NoScrollViewPager extends ViewPager {
    boolean noScroll = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param noScroll true-禁止滑动 false-允许滑动
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When noScroll is true, the short-circuit skips super and the event is not consumed, so
        // it goes back to the parent.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while disabled leaves touches with child views, so taps on page content
        // still work.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
