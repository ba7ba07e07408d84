/*
 * Static helper that picks a subdirectory of the app cache.
 */
package com.easefun.polyvsdk.net;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    /**
     * Throwing here stops instantiation even through reflection.
     */
    private StorageUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 缓存目录下的子目录，优先使用外部存储的缓存目录
     */
    public static File getCacheDirectory(Context context, String dirName) {
        // getExternalCacheDir returns null when external storage is unavailable, hence the
        // fallback; the returned directory is not created here.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, dirName);
    }
}
