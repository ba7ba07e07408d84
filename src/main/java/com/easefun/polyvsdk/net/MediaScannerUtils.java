/*
 * Asks the Android media scanner to index one file path, using the application context. The MIME
 * type is null, so it is inferred from the extension, and the completion callback does nothing.
 */
package com.easefun.polyvsdk.net;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScannerUtils {
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

}
