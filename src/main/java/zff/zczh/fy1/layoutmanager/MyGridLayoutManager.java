/*
 * Grid layout manager that reports it cannot scroll vertically, so a RecyclerView using it leaves
 * vertical scrolling to an enclosing scroll container.
 */
package zff.zczh.fy1.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 不可纵向滚动的网格布局（列表放在整页滚动的布局内，由外层滚动）
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returning false stops the RecyclerView from handling vertical drags itself.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
