/*
 * Loads images by URL for text spans and caches them at two levels: an LRU memory cache sized in
 * bytes, and a disk cache of the raw downloads. load returns a memory hit at once. On a miss it
 * builds a task, adds it to taskQueue and signals a dedicated looper thread, which hands tasks to
 * a fixed pool while a semaphore caps how many are outstanding. Each task reads the disk cache or
 * downloads into it, decodes a drawable and reports through resultHandler. loadingKeys and
 * waitingCallbacks merge concurrent requests for one key into a single load.
 */
package com.easefun.polyvsdk.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.text.style.ImageSpan;

import com.easefun.polyvsdk.net.LogUtils;
import com.easefun.polyvsdk.net.ObjectFileUtils;
import com.easefun.polyvsdk.net.StorageUtils;
import com.jakewharton.disklrucache.DiskLruCache;
import com.easefun.polyvsdk.util.BitmapUtils;
import com.easefun.polyvsdk.util.DigestUtils;
import com.easefun.polyvsdk.util.PackageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import pl.droidsonroids.gif.GifDrawable;

public class ImageLoader {
    private static ImageLoader instance;

    private static final String DEFAULT_DIR_NAME = "";
    /*文件系统上缓存的最大字节数*/
    private static final int DEFAULT_CACHE_SIZE = 1024 * 1024 * 20;
    /*最大可用的内存缓存大小，默认为可用内存的1/8，单位byte*/
    private static final int MEMORY_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);

    private LruCache<String, DrawableEntry> memoryCache;
    private DiskLruCache diskCache;
    private ExecutorService executor;
    // 存取待处理任务
    private LinkedList<Runnable> taskQueue;
    private Thread loaderThread;
    private Handler loaderHandler;
    /**
     * Starts with threadCount permits. The loader thread takes one after each submission and each
     * finished task returns one, so the loader blocks once that many tasks are outstanding.
     */
    private Semaphore threadSemaphore;
    private int threadCount;
    /**
     * Released once, after loaderHandler is assigned, so enqueueTask can wait for the loader
     * thread before sending its first message.
     */
    private Semaphore loaderReady = new Semaphore(0);
    private Handler resultHandler;
    /**
     * Keys whose task has been created and not yet finished; read and changed under the
     * ImageLoader.class lock.
     */
    private List<String> loadingKeys;
    /**
     * Callbacks that asked for a key already loading, each mapped to that key. Because the map is
     * keyed by callback, one callback waits on at most one key, and a later request replaces its
     * earlier one.
     */
    private Map<Callback, String> waitingCallbacks;

    /**
     * LIFO by default and when getInstance is given null, so the most recently requested image is
     * fetched first.
     */
    private Order order = Order.LIFO;
    public enum Order {
        FIFO,
        LIFO
    }
    /**
     * Carries one outcome to resultHandler. error takes precedence, and a result with neither
     * error nor entry is reported as an error.
     */
    private class LoadResult {
        @NonNull
        Callback callback;
        Throwable error;
        DrawableEntry entry;
        String key;
    }

    public static ImageLoader getInstance(Context context, int threadCount, Order order) {
        return getInstance(context, threadCount, order, DEFAULT_DIR_NAME, DEFAULT_CACHE_SIZE, MEMORY_CACHE_SIZE);
    }

    /**
     * Only the first call creates the loader; later calls return that instance and ignore every
     * argument, including a different thread count or cache size.
     */
    public static ImageLoader getInstance(Context context, int threadCount, Order order,
                                          String dirName, long cacheSizeMax, long memCacheSizeMax) {
        if (instance == null) {
            synchronized (ImageLoader.class){
                if(instance == null) {
                    instance = new ImageLoader(context, threadCount, order, dirName, cacheSizeMax, memCacheSizeMax);
                }
            }
        }
        return instance;
    }

    private ImageLoader(Context context, int threadCount, Order order, String dirName,
                        long cacheSizeMax, long memCacheSizeMax) {
        init(context, threadCount, (order == null) ? Order.LIFO : order, dirName, cacheSizeMax, memCacheSizeMax);
        loadingKeys = new ArrayList<>();
        waitingCallbacks = new HashMap<>();
        // Built without an explicit Looper, so it is bound to the thread that first calls
        // getInstance, and every Callback runs on that thread.
        resultHandler =	new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadResult result = (LoadResult) msg.obj;
                if (result.error != null) {
                    result.callback.onError(result.error);
                } else if(result.entry != null) {
                    result.callback.onLoaded(result.entry, result.key);
                } else {
                    result.callback.onError(new Exception("imagedata is null"));
                }
            }
        };
    }

    //    android内存缓存机制
    private void init(Context context, int threadCount, Order order,
                      String dirName, long cacheSizeMax, long memCacheSizeMax) {
        // Started first so the loader thread can prepare its Looper while the caches are set up.
        startLoaderThread();
        // The long limit is cast to int and compared against the summed entry byte sizes, not
        // against a count of entries.
        memoryCache = new LruCache<String, DrawableEntry>((int) memCacheSizeMax) {
            @Override
            protected int sizeOf(String key, DrawableEntry value) {
                return entrySize(key, value);
            }

            protected int entrySize(String key, DrawableEntry value) {
                return (int) value.getSize();
            }
        };
        try {
            File cacheDir = StorageUtils.getCacheDirectory(context, dirName);
            if (!cacheDir.exists()) cacheDir.mkdirs();
            // One value per entry (index 0) holds the raw downloaded bytes, and the app version
            // code is the cache version, so the library discards entries written under another
            // version. On IOException diskCache stays null and every task then fails with an
            // error.
            diskCache = DiskLruCache.open(cacheDir, PackageUtils.getVersionCode(context), 1, cacheSizeMax);
        } catch (IOException e) {
            LogUtils.error("init", e);
        }
        executor = Executors.newFixedThreadPool(threadCount);
        taskQueue = new LinkedList<Runnable>();
        this.order = order;
        this.threadCount = threadCount;
        threadSemaphore = new Semaphore(threadCount);
    }

    @Deprecated
    public LruCache<String, DrawableEntry> getMemoryCache() {
        return memoryCache;
    }

    @Deprecated
    public DiskLruCache getDiskCache() {
        return diskCache;
    }

    @Deprecated
    public ExecutorService getExecutor() {
        return executor;
    }

    private void startLoaderThread() {
        loaderThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                // Each message submits whatever task pollTask picks at that moment, then takes a
                // permit. When no permits are left this thread blocks until a finished task
                // releases one, so later tasks stay in taskQueue, where order still decides which
                // runs next.
                loaderHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if(!executor.isShutdown()) {
                            executor.execute(pollTask());
                        }
                        try{
                            threadSemaphore.acquire();
                        } catch (InterruptedException e) {}
                    }
                };
                // Signals enqueueTask that loaderHandler is now assigned.
                loaderReady.release();
                Looper.loop();
            }
        };
        loaderThread.start();
    }

    /**
     * 重置单例对象
     */
    public void reset() {
        resetExecutor();
        evictMemoryCache();
    }

    /**
     * 清空图片加载任务。
     * <br/>
     * app推出时如果还有未加载的图片任务，为避免出现不必要的异常，请调用此方法清空图片加载任务
     */
    public void resetExecutor(){
        //停掉所有正在加载的图片的任务
        executor.shutdownNow();
        // shutdownNow interrupts running tasks. Clearing the queue and the loading bookkeeping
        // lets the same keys be requested again.
        taskQueue.clear();
        // 任务已清空，其待处理的消息也一并移除，否则pollTask会返回null
        if (loaderHandler != null) loaderHandler.removeMessages(291);
        loadingKeys.clear();
        waitingCallbacks.clear();
        // A shut-down executor cannot be reused, so a new pool of the same size replaces it.
        executor = Executors.newFixedThreadPool(threadCount);
        // Returns threadCount permits so a loader thread blocked in acquire can go on with the new
        // pool.
        threadSemaphore.release(threadCount);
    }
    /**
     * 清空内存缓存
     */
    public void evictMemoryCache() {
        memoryCache.evictAll();
    }

    /*******for task********/
    private synchronized Runnable pollTask() {
        // Shares the instance lock with enqueueTask. With tasks A, B and C queued in that order,
        // FIFO returns A and LIFO returns C; an empty queue gives null.
        if(taskQueue.size() > 0) {
            if (order == Order.FIFO)
                return taskQueue.removeFirst();
            else if (order == Order.LIFO)
                return taskQueue.removeLast();
        }
        return null;
    }

    private synchronized void enqueueTask(Runnable task) {
        // A null task means the key is already loading and the caller was registered as a waiter,
        // so nothing is queued.
        if (task == null) return;
        taskQueue.add(task);
        try{
            // Blocks the caller until the loader thread has created its handler; only this first
            // wait consumes the single permit.
            if (loaderHandler == null)
                loaderReady.acquire();
        } catch (InterruptedException e) {}
        loaderHandler.sendEmptyMessage(291);
    }

    /*******for task********/

    private DrawableEntry getMemoryEntry(String key) {
        return memoryCache.get(key);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void putMemoryEntry(String key, DrawableEntry value) {
        // An existing entry for the key is kept. Null entries are not cached, so a failed load is
        // retried on the next request.
        if (getMemoryEntry(key) != null)
            return;
        if(value != null) {
            memoryCache.put(key, value);
        }

    }

    public interface Callback {
        void onLoaded(DrawableEntry drawableEntry, String key);
        void onError(Throwable e);
    }

    /**
     * On a memory hit, returns the cached entry and never calls the callback. On a miss, returns
     * null and reports later through callback on the resultHandler thread.
     */
    public DrawableEntry load(@NonNull Context context, @NonNull final int[] size, @NonNull final String key, @NonNull final Callback callback) {
        DrawableEntry entry = getMemoryEntry(key);
        if (entry == null) {
            Runnable task = createLoadTask(context, size, key, callback);
            enqueueTask(task);
        }
        return entry;
    }

    /**
     * Returns true when the caller owns the load for key. Otherwise it records the callback, to be
     * answered when the owning task finishes, and returns false.
     */
    private boolean markLoading(String key, Callback callback) {
        synchronized (ImageLoader.class) {
            if (loadingKeys.contains(key)) {
                waitingCallbacks.put(callback, key);
                return false;
            } else {
                loadingKeys.add(key);
            }
            return true;
        }
    }

    /**
     * Posts to resultHandler instead of calling back directly, so callbacks never run on pool
     * threads.
     */
    private void sendResult(DrawableEntry entry, String key, Callback callback) {
        if (callback != null) {
            LoadResult result = new LoadResult();
            result.callback = callback;
            result.entry = entry;
            result.key = key;
            Message msg = resultHandler.obtainMessage();
            msg.obj = result;
            resultHandler.sendMessage(msg);
        }
    }

    private void sendError(Throwable error, String key, Callback callback) {
        if (callback != null) {
            LoadResult result = new LoadResult();
            result.callback = callback;
            result.error = error;
            result.key = key;
            Message msg = resultHandler.obtainMessage();
            msg.obj = result;
            resultHandler.sendMessage(msg);
        }
    }

    /**
     * Holds the class lock, which markLoading also takes, so no new waiter can register between
     * removing the key and answering the waiters. The owner and every waiter for key get the same
     * entry, which is also put in memory. Releasing a permit lets the loader thread submit another
     * task.
     */
    private void finishLoad(final DrawableEntry entry, final String key,
                            final Callback callback) {
        synchronized (ImageLoader.class) {
            loadingKeys.remove(key);
            sendResult(entry, key, callback);
            putMemoryEntry(key, entry);
            if (waitingCallbacks.size() > 0) {
                List<Callback> remove = new ArrayList<>();
                for (Callback cb : waitingCallbacks.keySet()) {
                    if (key.equals(waitingCallbacks.get(cb))) {
                        sendResult(entry, key, cb);
                        remove.add(cb);
                    }
                }
                for (Callback cb : remove) {
                    waitingCallbacks.remove(cb);
                }
            }
            threadSemaphore.release();
        }
    }

    /**
     * Works like finishLoad but caches nothing, so the key can be requested again. The permit is
     * still released so the loader thread does not stall.
     */
    private void finishLoadWithError(Throwable error, final String key,
                                     final Callback callback) {
        synchronized (ImageLoader.class) {
            loadingKeys.remove(key);
            sendError(error, key, callback);
            if (waitingCallbacks.size() > 0) {
                List<Callback> remove = new ArrayList<Callback>();
                for (Callback cb : waitingCallbacks.keySet()) {
                    if (key.equals(waitingCallbacks.get(cb))) {
                        sendError(error, key, cb);
                        remove.add(cb);
                    }
                }
                for (Callback cb : remove) {
                    waitingCallbacks.remove(cb);
                }
            }
            threadSemaphore.release();
        }
    }

    private Runnable createLoadTask(final Context context,
                                    final int[] size, final String key,
                                    final Callback callback) {
        // A second request for a key already loading gets no task; the owning task's finish step
        // answers its callback.
        if (!markLoading(key, callback)) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                // The URL is hashed because DiskLruCache accepts only a restricted key alphabet.
                final String hashKey = DigestUtils.hashString(key);
                // 磁盘缓存打开失败时报告错误，释放key和许可
                if (diskCache == null) {
                    finishLoadWithError(new IOException("diskCache is null"), key, callback);
                    return;
                }
                try {
                    // On a disk hit the image is decoded straight from the cache. An IOException
                    // here is only logged and falls through to downloading.
                    if (diskCache.get(hashKey) != null) {
                        finishLoad(generateImageData(context, key, size), key, callback);
                        return;
                    }
                } catch (IOException e) {
                    LogUtils.error("buildTalk", e);
                } catch (RuntimeException | OutOfMemoryError e) {
                    finishLoadWithError(e, key, callback);
                    return;
                }
                try {
                    // The library returns null while another edit of the same key is open.
                    DiskLruCache.Editor editor = diskCache.edit(hashKey);
                    if (editor != null) {
                        boolean downloaded = downloadToStream(key, editor);
                        if (!downloaded || diskCache.isClosed()) {
                            if (!diskCache.isClosed()) {
                                // Aborting discards the partial file, so a later request downloads
                                // again instead of reading broken data.
                                editor.abort();
                                diskCache.flush();
                                finishLoadWithError(new Exception("downloadUrlToStream is fail"), key, callback);
                                return;
                            }
                        } else {
                            // Committing makes the downloaded bytes visible to diskCache.get,
                            // which generateImageData relies on.
                            editor.commit();
                        }
                        if (!diskCache.isClosed()) {
                            diskCache.flush();
                        }
                        finishLoad(generateImageData(context, key, size), key, callback);
                    } else {
                        finishLoadWithError(new Exception("editor is null"), key, callback);
                    }
                } catch (IOException e) {
                    finishLoadWithError(e, key, callback);
                } catch (RuntimeException | OutOfMemoryError e) {
                    finishLoadWithError(e, key, callback);
                }
            }
        };
    }

    /**
     * Copies the HTTP response body into value 0 of the entry through a 1 KB buffer. It returns
     * false on any IOException, including a malformed URL or a failed connection, and closes both
     * channels either way.
     */
    private boolean downloadToStream(String urlString, DiskLruCache.Editor editor) {
        ReadableByteChannel input = null;
        WritableByteChannel output = null;
        try {
            output = Channels.newChannel(editor.newOutputStream(0));
            URL url = new URL(urlString);
            input = Channels.newChannel(((HttpURLConnection) url.openConnection()).getInputStream());
            ByteBuffer buff = ByteBuffer.allocate(1024);
            while (input.read(buff) != -1) {
                // flip exposes the bytes just read for writing; clear readies the buffer for the
                // next read.
                buff.flip();
                output.write(buff);
                buff.clear();
            }
        } catch (IOException e) {
            LogUtils.error("downloadUrlToStream", e);
            return false;
        } finally {
            ObjectFileUtils.closeQuietly(output);
            ObjectFileUtils.closeQuietly(input);
        }
        return true;
    }

    /**
     * Reopens the disk entry for key and decodes it. Returns null when the entry is missing,
     * unreadable or undecodable, which resultHandler then reports as an error.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private DrawableEntry generateImageData(Context context, String key, int[] size) {
        String cacheKey = DigestUtils.hashString(key);
        DiskLruCache.Snapshot snapshot;
        try {
            snapshot = diskCache.get(cacheKey);
        } catch (IOException e) {
            LogUtils.error("generateImageData", e);
            return null;
        }
        if (snapshot != null) {
            BufferedInputStream inputStream = null;
            try {
                Drawable drawable;
                long byteCount;
                // GIFs are chosen by URL extension, ignoring case, and kept as an animated
                // GifDrawable; the size charged is the drawable's allocation byte count.
                if (key.toLowerCase().endsWith(".gif")) {
                    inputStream = new BufferedInputStream(snapshot.getInputStream(0));
                    byte[] data = new byte[inputStream.available()+1];
                    inputStream.read(data);
                    GifDrawable gifDrawable = new GifDrawable(data);
                    drawable = gifDrawable;
                    byteCount = gifDrawable.getAllocationByteCount();
                } else {
                    inputStream = new BufferedInputStream(snapshot.getInputStream(0));
                    // Decoded toward the requested width size[0] and height size[1]. byteCount is
                    // the bitmap's byte size, e.g. 40,000 for 100×100 at 4 bytes per pixel.
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(inputStream, size[0], size[1]);
                    if (bitmap == null || context == null) {
                        return null;
                    }
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    byteCount = bitmap.getByteCount();
                }
                // Bounds are set to the requested size, so the span draws the image at that size
                // whatever the decoded dimensions are.
                drawable.setBounds(0, 0, size[0], size[1]);
                return new DrawableEntry(drawable, byteCount);
            } catch (IOException e) {
                LogUtils.error("generateImageData", e);
                return null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Both branches build the same ImageSpan, so GIF and static drawables are wrapped alike with
     * the given alignment.
     */
    public static ImageSpan createImageSpan(Drawable drawable, String key, int alignment) {
        ImageSpan imageSpan;
        if (key.toLowerCase().endsWith(".gif")) {
            imageSpan = new ImageSpan(drawable, alignment);
        } else {
            imageSpan = new ImageSpan(drawable, alignment);
        }
        return imageSpan;
    }
}
