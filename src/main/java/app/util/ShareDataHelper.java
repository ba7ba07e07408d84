/*
 * Uses a separate preferences file, share_data, so LsShareDataHelper.clearAll leaves these values
 * alone. containsKey checks only whether a key is present, not its value.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的本地存储(如用户协议"xy")，退出登录时不清除
 */
public class ShareDataHelper {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, Object value) {
        // Values are stored as text, with null becoming "null", and written asynchronously with
        // apply.
        preferences(context).edit().putString(key, String.valueOf(value)).apply();
    }

    public static boolean containsKey(Context context, String key) {
        return preferences(context).contains(key);
    }
}
