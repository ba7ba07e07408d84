/*
 * Decodes an image stream into a Bitmap that is downsampled toward a requested size.
 */
package com.easefun.polyvsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    private BitmapUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 按需要的宽高采样解码图片，数据不是图片时返回null
     */
    public static Bitmap decodeSampledBitmap(InputStream in, int reqWidth, int reqHeight) throws IOException {
        // The stream is read fully into memory because BitmapFactory decodes twice, first for the
        // bounds and then for the pixels.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        byte[] data = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int inSampleSize = 1;
        // Doubles the sample size while halving again would still meet both requested sizes. For
        // 4000x3000 with 1000x750 it goes 1, 2, 4 and stops, so the image decodes at 1000x750. A
        // requested size of zero or less keeps the sample size at 1.
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
