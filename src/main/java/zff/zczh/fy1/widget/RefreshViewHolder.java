/*
 * Configures the library's normal refresh header and load-more footer for a refresh layout. The
 * header can be switched off when the holder is built. The footer text can be changed while the
 * footer is showing, and the footer's loading image can be shown or hidden on demand.
 */
package zff.zczh.fy1.widget;

import android.content.Context;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

/**
 * 下拉刷新头部与上拉加载底部：底部文字可随时更改，底部的加载图标可显示或隐藏
 * （如“没有更多数据了”时隐藏）
 */
public class RefreshViewHolder extends BGANormalRefreshViewHolder {
    /**
     * Set once by the constructor and read on every header request.
     */
    boolean isRefreshEnabled;

    /**
     * @param isLoadingMoreEnabled 是否有上拉加载底部
     * @param isRefreshEnabled     是否有下拉刷新头部
     */
    public RefreshViewHolder(Context context, boolean isLoadingMoreEnabled, boolean isRefreshEnabled) {
        super(context, isLoadingMoreEnabled);
        this.isRefreshEnabled = isRefreshEnabled;
    }

    @Override
    public View getRefreshHeaderView() {
        // With refresh disabled, no header view is handed out, and callers get null on every call.
        return isRefreshEnabled ? super.getRefreshHeaderView() : null;
    }

    /**
     * 设置底部文字；底部已显示时立即更新
     */
    @Override
    public void setLoadingMoreText(String text) {
        super.setLoadingMoreText(text);
        // The footer text view is null while no footer exists, so the immediate setText only runs
        // for a footer that already exists; super has been given the text either way.
        if (mFooterStatusTv != null) {
            mFooterStatusTv.setText(text);
        }
    }

    /**
     * 显示底部加载图标
     */
    public void showLoadingMoreProgress() {
        // Both icon methods do nothing when the footer image view does not exist yet.
        if (mFooterChrysanthemumIv != null) {
            mFooterChrysanthemumIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏底部加载图标
     */
    public void hideLoadingMoreProgress() {
        if (mFooterChrysanthemumIv != null) {
            mFooterChrysanthemumIv.setVisibility(View.GONE);
        }
    }
}
