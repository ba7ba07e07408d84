/*
 * Builds Retrofit service proxies for three API interfaces, each on its own base URL from
 * ServerUrls, and all share one OkHttpClient. init must run before any getXxxApi call, because
 * createService hands the static httpClient to Retrofit as it stands and would pass null if init
 * had not run. No proxy is cached, so each getter call builds a new Retrofit instance. The client
 * sets the User-Agent on every request.
 */
package com.easefun.polyvsdk.net;

import android.content.Context;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    /**
     * Set once by initClient and never replaced, so every service built afterwards uses the same
     * connection pool and settings.
     */
    private static OkHttpClient httpClient;

    public static void init(Context appContext) {
        initClient(appContext);
    }

    public static DanmuApi getDanmuApi() {
        return createService(DanmuApi.class, ServerUrls.apiUrl);
    }

    public static AdminApi getAdminApi() {
        return createService(AdminApi.class, ServerUrls.webUrl);
    }

    public static CourseApi getCourseApi() {
        return createService(CourseApi.class, ServerUrls.sdkUrl);
    }

    /**
     * Gson converts JSON bodies for typed return types such as List<DanmuInfo>; methods declared
     * with ResponseBody get the raw body instead.
     */
    private static <T> T createService(Class<T> serviceClass, String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).client(httpClient).addConverterFactory(GsonConverterFactory.create())
                .build().create(serviceClass);
    }

    /**
     * Double-checked locking. The outer test skips the lock once the client exists, and the inner
     * test stops two threads that race past the outer test from each building a client. Calls
     * after the first keep the first client.
     */
    private static void initClient(Context appContext) {
        if (httpClient == null) {
            synchronized (ApiClient.class) {
                if (httpClient == null) {
                    // Timeouts: up to 30 s to connect and 20 s for each read or write. A failed
                    // connection attempt may be retried by OkHttp.
                    httpClient = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true)
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .addInterceptor(new UserAgentInterceptor())
                            .build();
                }
            }
        }
    }


    /**
     * 有网时强制走网络，无网时强制读缓存
     */
    private static class CacheInterceptor implements Interceptor {
        /**
         * The application context is kept so the interceptor does not hold on to an Activity.
         */
        private Context appContext;

        public CacheInterceptor(Context appContext) {
            this.appContext = appContext.getApplicationContext();
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!NetworkUtils.isAvailable(appContext)) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            } else {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
            }
            Response originalResponse = chain.proceed(request);
            if (NetworkUtils.isAvailable(appContext)) {
                int maxAge = 60 * 60; // 1 hour
                return originalResponse.newBuilder().removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                int maxStale = 60 * 60 * 24; // 1 day
                return originalResponse.newBuilder().removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
        }
    }


    private static class UserAgentInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // removeHeader runs before addHeader so the request carries exactly one User-Agent
            // value and replaces any set earlier.
            Request requestWithUserAgent = chain.request().newBuilder().removeHeader("User-Agent")
                    .addHeader("User-Agent", "my agent").build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    /**
     * Re-sends the same request while the status is outside 200-299, at most maxRetries extra
     * times. With maxRetries 2 and a server that keeps failing, 3 requests go out and the third
     * response is returned. An exception from proceed is not caught here.
     */
    public static class RetryInterceptor implements Interceptor {
        public int maxRetries = 0;

        public RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            int retryCount = 0;
            while (!response.isSuccessful() && retryCount < maxRetries) {
                retryCount++;
                // The discarded response is closed before the next attempt so its connection is
                // released.
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    }

}
