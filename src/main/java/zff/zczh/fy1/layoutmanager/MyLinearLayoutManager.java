/*
 * Linear layout manager that reports it cannot scroll vertically, so an enclosing scroll container
 * handles all vertical scrolling instead.
 */
package zff.zczh.fy1.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 不可纵向滚动的线性布局（列表放在整页滚动的布局内，由外层滚动）
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Returning false stops the RecyclerView from handling vertical drags itself.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
