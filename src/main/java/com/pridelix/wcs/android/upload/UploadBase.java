/*
 * Performs a one-off HTTP GET with query parameters on a new thread, then hands back a parsed JSON
 * object or a decoded Bitmap through a main-thread Handler. The two get overloads differ only in
 * which callback they pass to request, and the non-null callback decides how the body is read and
 * which callback fires. The static read helper, which drains a stream into a UTF-8 string, is also
 * used by UploadCache.
 */
package com.pridelix.wcs.android.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.pridelix.wcs.android.http.UploadParams;
import com.pridelix.wcs.android.listener.InfoCallback;
import com.pridelix.wcs.android.listener.ViewCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求文件地址：在子线程GET，结果回到主线程
 */
public class UploadBase {
    private Handler handler;

    /**
     * The Handler is bound to the main Looper here, so clients must come from getClient; a plain
     * constructor leaves handler null.
     */
    protected static UploadBase getClient(Context context) {
        UploadBase client = new UploadBase();
        client.handler = new Handler(context.getMainLooper());
        return client;
    }

    public void get(String uri, UploadParams params, InfoCallback callback) {
        request(uri, params, callback, null);
    }

    public void get(String uri, UploadParams params, ViewCallback callback) {
        request(uri, params, null, callback);
    }

    private void request(String uri, UploadParams params, final InfoCallback info, final ViewCallback view) {
        // Parameters are appended in the map's iteration order, which for UploadParams is
        // insertion order. The first one gets ? unless the uri already has one; for example, a?x=1
        // plus w=100 gives a?x=1&w=100.
        final StringBuilder url = new StringBuilder(uri);
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.append(url.indexOf("?") < 0 ? "?" : "&").append(param.getKey()).append("=")
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8总是可用
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // code stays -1 when the request fails before a status arrives, so onFailure then
                // receives -1 with the exception text.
                int code = -1;
                String message = null;
                Object result = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                    connection.setConnectTimeout(UploadConstants.TIMEOUT_MS);
                    connection.setReadTimeout(UploadConstants.TIMEOUT_MS);
                    code = connection.getResponseCode();
                    // Non-200 responses read the error stream; read returns an empty string when
                    // that stream is null.
                    if (code != HttpURLConnection.HTTP_OK) {
                        message = read(connection.getErrorStream());
                    } else if (info != null) {
                        result = new JSONObject(read(connection.getInputStream()));
                    } else {
                        // decodeStream gives null for bytes that are not an image. The message set
                        // next is delivered only in that case, because a non-null result goes to
                        // onSuccess.
                        result = BitmapFactory.decodeStream(connection.getInputStream());
                        message = "not an image";
                    }
                    connection.disconnect();
                } catch (IOException | JSONException e) {
                    message = e.toString();
                }
                // These finals let the main-thread Runnable capture the outcome.
                final int failCode = code;
                final String failMessage = message;
                final Object success = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result means failure, whichever of the two callbacks is set.
                        if (success == null) {
                            if (info != null) info.onFailure(failCode, failMessage);
                            else view.onFailure(failCode, failMessage);
                        } else if (info != null) {
                            info.onSuccess((JSONObject) success);
                        } else {
                            view.onSuccess((Bitmap) success);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads in 1 KB chunks until end of stream and does not close the stream; a null stream gives
     * an empty string rather than an exception.
     */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while (in != null && (len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
