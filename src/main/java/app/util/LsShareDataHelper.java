/*
 * Wraps the private SharedPreferences file ls_share_data and stores every value as a String.
 * getValue returns Object, but the result is always a String, so callers cast to String, as
 * CommissionAllFragment does. Writes use apply, so they are queued to disk asynchronously.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户数据的本地存储(user_id、token、name、phone、head_img ...)
 */
public class LsShareDataHelper {

    private static final String FILE_NAME = "ls_share_data";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, Object value) {
        // String.valueOf turns null into the text "null" and 5 into "5", so type information is
        // lost.
        preferences(context).edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        // The default is also converted to text, so getValue(ctx, "k", 0) on a missing key returns
        // "0", and casting that to Integer would throw.
        return preferences(context).getString(key, String.valueOf(defaultValue));
    }

    //退出登录时清除全部数据
    public static void clearAll(Context context) {
        preferences(context).edit().clear().apply();
    }
}
