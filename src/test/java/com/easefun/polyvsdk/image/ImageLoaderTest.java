/*
 * Tests ImageLoader under Robolectric against a stub VOD server. The first test covers three
 * sources in turn: a network fetch that is scaled to the requested slot, a disk-cache hit after
 * the server stops and the memory cache is evicted, and a memory hit that load returns at once.
 * The other tests check that a loader whose disk cache cannot open reports an IOException, and
 * that reset clears loads stuck on a silent socket so a later load still finishes. Results come
 * back through callbacks on the main looper, so every wait polls and idles that looper.
 */
package com.easefun.polyvsdk.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.easefun.polyvsdk.net.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.ServerSocket;

import stubs.vod.VodServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadsFromServerThenFromDiskCacheWithServerStopped() throws Exception {
        VodServer server = new VodServer();
        String url = server.url("image/course101.png");
        Context context = RuntimeEnvironment.getApplication();
        // Uses the shared instance with two worker threads and FIFO order; the other tests build
        // their own loaders through newLoader.
        ImageLoader loader = ImageLoader.getInstance(context, 2, ImageLoader.Order.FIFO);
        int[] size = {50, 30};

        Loaded first = new Loaded();
        // A cold load returns null, and the drawable arrives later through the callback.
        assertNull(loader.load(context, size, url, first));
        // served 200x120, sampled down by 4 for a 50x30 slot
        Bitmap bitmap = ((BitmapDrawable) first.await().getDrawable()).getBitmap();
        assertEquals(50, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        // The drawable's bounds are set to the requested 50 by 30 slot, not only the bitmap's
        // size.
        assertEquals(new Rect(0, 0, 50, 30), first.entry.getDrawable().getBounds());

        // With the server down and memory cleared, only the disk cache written by the first load
        // can answer the second load.
        server.stop();
        loader.evictMemoryCache();
        Loaded second = new Loaded();
        assertNull(loader.load(context, size, url, second));
        DrawableEntry fromDisk = second.await();
        assertEquals(50, ((BitmapDrawable) fromDisk.getDrawable()).getBitmap().getWidth());
        // The second load put the entry back in memory, so this load returns that same object
        // directly instead of null.
        assertSame(fromDisk, loader.load(context, size, url, new Loaded()));
    }

    @Test
    public void loadWithoutDiskCacheReportsAnError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a file where the cache folder should be: the disk cache does not open
        assertTrue(StorageUtils.getCacheDirectory(context, "blocked").createNewFile());
        // Uses a private loader so the cache folder name can be chosen; the file created above
        // already holds "blocked".
        ImageLoader loader = newLoader(context, 1, "blocked");
        assertNull(loader.getDiskCache());

        Loaded loaded = new Loaded();
        loader.load(context, new int[] {50, 30}, VodServer.startShared().url("image/course102.png"), loaded);
        // Without a disk cache the load fails through onError and delivers no drawable.
        assertTrue(loaded.awaitError() instanceof IOException);
    }

    @Test
    public void loadsAgainAfterResetDropsPendingLoads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageLoader loader = newLoader(context, 1, "reset");
        int[] size = {50, 30};
        // a server that takes connections and never answers: the loads stay pending
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        try {
            // The loader has one worker thread, so these four loads fill the worker and queue up
            // behind it.
            for (int i = 0; i < 4; i++) {
                loader.load(context, size, "http://127.0.0.1:" + silent.getLocalPort() + "/" + i + ".png", new Loaded());
            }
            // Gives the worker time to take the first load and block on the silent socket.
            Thread.sleep(300);
            // If the pending loads were not dropped, the next load would wait behind them and
            // await would fail after 10 s.
            loader.reset();

            Loaded loaded = new Loaded();
            loader.load(context, size, VodServer.startShared().url("image/course103.png"), loaded);
            assertEquals(50, loaded.await().getDrawable().getBounds().width());
        } finally {
            // Closing in finally releases the port even when an assertion fails.
            silent.close();
        }
    }

    /**
     * Reaches the private six-argument constructor by reflection and passes 1024 * 1024 for both
     * long arguments, with FIFO order.
     */
    private static ImageLoader newLoader(Context context, int threadCount, String dirName) throws Exception {
        Constructor<ImageLoader> constructor = ImageLoader.class.getDeclaredConstructor(Context.class, int.class,
                ImageLoader.Order.class, String.class, long.class, long.class);
        constructor.setAccessible(true);
        return constructor.newInstance(context, threadCount, ImageLoader.Order.FIFO, dirName, 1024 * 1024L, 1024 * 1024L);
    }

    /**
     * Keeps whichever of entry or error the loader reports; these fields are read on the test
     * thread after settle idles the main looper.
     */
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

        /**
         * Fails with the loader's own error attached when the load failed, and fails if nothing
         * arrived within the wait.
         */
        DrawableEntry await() throws InterruptedException {
            settle();
            if (error != null) {
                throw new AssertionError("load failed", error);
            }
            assertEquals("loaded within 10 s", true, entry != null);
            return entry;
        }

        Throwable awaitError() throws InterruptedException {
            settle();
            assertEquals("failed within 10 s", true, error != null);
            return error;
        }

        /**
         * Polls at most 500 times at 20 ms, about 10 s, and idles the main looper each round so
         * posted callbacks can run.
         */
        private void settle() throws InterruptedException {
            for (int i = 0; i < 500 && entry == null && error == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
