package com.easefun.polyvsdk.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.vod.VodServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadsFromServerThenFromDiskCacheWithServerStopped() throws Exception {
        VodServer server = new VodServer();
        String url = server.url("image/course101.png");
        Context context = RuntimeEnvironment.getApplication();
        ImageLoader loader = ImageLoader.getInstance(context, 2, ImageLoader.Order.FIFO);
        int[] size = {50, 30};

        Loaded first = new Loaded();
        assertNull(loader.load(context, size, url, first));
        // served 200x120, sampled down by 4 for a 50x30 slot
        Bitmap bitmap = ((BitmapDrawable) first.await().getDrawable()).getBitmap();
        assertEquals(50, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        assertEquals(new Rect(0, 0, 50, 30), first.entry.getDrawable().getBounds());

        server.stop();
        loader.evictMemoryCache();
        Loaded second = new Loaded();
        assertNull(loader.load(context, size, url, second));
        DrawableEntry fromDisk = second.await();
        assertEquals(50, ((BitmapDrawable) fromDisk.getDrawable()).getBitmap().getWidth());
        assertSame(fromDisk, loader.load(context, size, url, new Loaded()));
    }

    static class Loaded implements ImageLoader.Callback {
        DrawableEntry entry;
        Throwable error;

        @Override
        public void onLoaded(DrawableEntry drawableEntry, String key) {
            entry = drawableEntry;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        DrawableEntry await() throws InterruptedException {
            for (int i = 0; i < 500 && entry == null && error == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (error != null) {
                throw new AssertionError("load failed", error);
            }
            assertEquals("loaded within 10 s", true, entry != null);
            return entry;
        }
    }
}
