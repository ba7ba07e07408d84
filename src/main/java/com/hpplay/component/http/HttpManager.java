/*
 * Process-wide singleton that queues HTTP requests on one worker thread, so they run one at a time
 * in submission order, and hands each finished request to its listener on the main thread. send
 * fills an HttpRequest.Response, which execute stores on the request before the listener sees it.
 * Failures never throw; they end up as RESULT_ERROR with a message.
 */
package com.hpplay.component.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests one after another, in the order given, on a worker thread, and hands each finished
 * request to its listener on the main thread.
 */
public class HttpManager {
    private static HttpManager instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that concurrent first calls cannot create two instances, each with its own
     * worker thread.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void execute(final HttpRequest request, final HttpRequestListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The response is stored before the callback is posted, so the listener can read
                // it on the main thread.
                request.response = send(request);
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestResult(request);
                        }
                    });
                }
            }
        });
    }

    private HttpRequest.Response send(HttpRequest request) {
        HttpRequest.Response response = new HttpRequest.Response();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(request.parameter.connectTimeout);
            conn.setReadTimeout(request.parameter.readTimeout);
            // Only POST sends a body, as UTF-8 JSON, and a null body sends zero bytes; other
            // requests keep the HttpURLConnection default of GET.
            if (request.parameter.requestMethod == HttpRequest.METHOD_POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(request.body == null ? new byte[0] : request.body.getBytes("UTF-8"));
                out.close();
            }
            response.code = conn.getResponseCode();
            // Codes of 400 and above are read from the error stream, which can be null, leaving
            // the result empty.
            InputStream in = response.code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            response.result = buf.toString("UTF-8");
            response.resultType = response.code < 400 ? HttpRequest.RESULT_OK : HttpRequest.RESULT_ERROR;
        } catch (Exception e) {
            // Any exception, such as a malformed URL or a timeout, becomes RESULT_ERROR with its
            // toString as the result.
            response.resultType = HttpRequest.RESULT_ERROR;
            response.result = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
}
