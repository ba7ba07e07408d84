/*
 * Reads the running app's PackageInfo and exposes its label, version name and version code. When
 * the package lookup fails, each returns a fallback: null, or 1 for the version code.
 */
package com.easefun.polyvsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.easefun.polyvsdk.net.LogUtils;

public class PackageUtils {
    private PackageUtils() {
        // Throwing here blocks instantiation even through reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取应用程序的信息
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is logged and reaches callers as null.
            LogUtils.error("getPackageiInfo", e);
        }

        return packageInfo;
    }

    /**
     * 返回应用程序名称
     */
    public static String getAppName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        String appName = null;
        if (packageInfo != null) {
            int labelRes = packageInfo.applicationInfo.labelRes;
            // A label resource id of 0 means the label is not a resource, so loadLabel is used
            // instead.
            appName = labelRes != 0 ? context.getResources().getString(labelRes) : packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        }
        return appName;
    }

    /**
     * 获得APP版本信息
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        String verName = null;
        if (packageInfo != null) {
            verName = packageInfo.versionName;
        }
        return verName;
    }

    /**
     * 获得APP版本号，获取失败时返回1
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // When the lookup fails, this default of 1 also becomes the disk-cache version in
        // ImageLoader.
        int verCode = 1;
        if (packageInfo != null) {
            verCode = packageInfo.versionCode;
        }
        return verCode;
    }
}
