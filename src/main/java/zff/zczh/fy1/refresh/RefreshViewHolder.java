package zff.zczh.fy1.refresh;

import android.content.Context;

/**
 * 同 zff.zczh.fy1.widget.RefreshViewHolder，方法名不同
 */
public class RefreshViewHolder extends zff.zczh.fy1.widget.RefreshViewHolder {

    public RefreshViewHolder(Context context, boolean isLoadingMoreEnabled, boolean isRefreshEnabled) {
        super(context, isLoadingMoreEnabled, isRefreshEnabled);
    }

    public void updateLoadingMoreText(String text) {
        setLoadingMoreText(text);
    }

    public void showLoadingMoreView() {
        showLoadingMoreProgress();
    }

    public void hideLoadingMoreView() {
        hideLoadingMoreProgress();
    }
}
