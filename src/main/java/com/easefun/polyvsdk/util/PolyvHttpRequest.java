/*
 * Performs one HTTP request with a bounded number of attempts and encodes the outcome as a string.
 * On success it is the UTF-8 body; otherwise it is a marker for an error code, an exception or a
 * cancel, which the static is...Result methods recognise. cancel may be called from another
 * thread: it sets a volatile flag, disconnects the connection in use and shuts down the given
 * executor.
 */
package com.easefun.polyvsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * 一次HTTP请求：execute()返回响应内容，出错、异常、取消时返回对应的标记
 */
public class PolyvHttpRequest {
    private static final String ERROR = "polyv_http_error:";
    private static final String EXCEPTION = "polyv_http_exception:";
    private static final String CANCELLED = "polyv_http_cancelled";
    private static final int TIMEOUT_MS = 20000;

    private final String url;
    private final String method;
    private final int tryCount;
    private final boolean useCaches;
    private final boolean followRedirects;
    private volatile boolean cancelled;
    /**
     * Holds the connection of the current attempt so that cancel can disconnect it from another
     * thread.
     */
    private volatile HttpURLConnection connection;

    private PolyvHttpRequest(String url, String method, int tryCount, boolean useCaches, boolean followRedirects) {
        this.url = url;
        this.method = method;
        this.tryCount = tryCount;
        this.useCaches = useCaches;
        this.followRedirects = followRedirects;
    }

    /**
     * @param tryCount 最多请求次数
     */
    public static PolyvHttpRequest create(String url, String method, int tryCount, boolean useCaches, boolean followRedirects) {
        return new PolyvHttpRequest(url, method, tryCount, useCaches, followRedirects);
    }

    public String execute() {
        String result = null;
        // Tries again after a non-200 code or an IOException and keeps the last failure. With
        // tryCount 3 and codes 500 then 200, the body of the second attempt is returned. With
        // tryCount 0 or less nothing is tried, and null is returned unless cancelled.
        for (int i = 0; i < tryCount && !cancelled; i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                this.connection = connection;
                connection.setRequestMethod(method);
                connection.setUseCaches(useCaches);
                connection.setInstanceFollowRedirects(followRedirects);
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    result = ERROR + code;
                    continue;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                result = out.toString("UTF-8");
                break;
            } catch (IOException e) {
                result = EXCEPTION + e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        // A cancel overrides any result, even a body that was already read.
        return cancelled ? CANCELLED : result;
    }

    /**
     * 取消请求并关闭执行它的线程池
     * @param finished 请求已结束时为true，线程池执行完已提交的任务后关闭；否则立即中断
     */
    public void cancel(ExecutorService executor, boolean finished) {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
        // shutdownNow interrupts running tasks, while shutdown lets submitted work finish first.
        if (executor != null) {
            if (finished) {
                executor.shutdown();
            } else {
                executor.shutdownNow();
            }
        }
    }

    public static boolean isErrorResult(String result) {
        // For example "polyv_http_error:404" matches; the result must not be null.
        return result.startsWith(ERROR);
    }

    public static boolean isExceptionResult(String result) {
        return result.startsWith(EXCEPTION);
    }

    public static boolean isCancelledResult(String result) {
        return CANCELLED.equals(result);
    }
}
