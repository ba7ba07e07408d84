/*
 * Converts dp values to whole pixels using the screen density. dp2px only calls dip2px, so both
 * always agree.
 */
package app.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    /**
     * dp 转为 px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values to nearest. With density 2.75 and 10
        // dp: 27.5 + 0.5 = 28.0, which gives 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 同 dip2px
     */
    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
