package com.easefun.polyvsdk.net;

import android.content.Context;

import c.ab;
import c.ad;
import c.v;
import c.y;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    private static y httpClient;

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

    private static <T> T createService(Class<T> serviceClass, String baseUrl) {
        return new e.m.a_2().a(baseUrl).a(httpClient).a(e.a.a.a_2.a())
                .a().a(serviceClass);
    }

    private static void initClient(Context appContext) {
        if (httpClient == null) {
            synchronized (ApiClient.class) {
                if (httpClient == null) {
                    httpClient = new y.a_2()
                            .c(true)
                            .a(30, TimeUnit.SECONDS)
                            .c(20, TimeUnit.SECONDS)
                            .b(20, TimeUnit.SECONDS)
                            .a(new UserAgentInterceptor())
                            .c();
                }
            }
        }
    }


    /**
     * 有网时强制走网络，无网时强制读缓存
     */
    private static class CacheInterceptor implements v {
        private Context appContext;

        public CacheInterceptor(Context appContext) {
            this.appContext = appContext.getApplicationContext();
        }

        @Override
        public ad a(v.a_2 chain) throws IOException {
            ab request = chain.a();
            if (!NetworkUtils.isAvailable(appContext)) {
                request = request.f().cacheControl(c.d_2.b).build();
            } else {
                request = request.f().cacheControl(c.d_2.a).build();
            }
            ad originalResponse = chain.a(request);
            if (NetworkUtils.isAvailable(appContext)) {
                int maxAge = 60 * 60; // 1 hour
                return originalResponse.i().removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                int maxStale = 60 * 60 * 24; // 1 day
                return originalResponse.i().removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
        }
    }


    private static class UserAgentInterceptor implements v {
        @Override
        public ad a(v.a_2 chain) throws IOException {
            ab requestWithUserAgent = chain.a().f().removeHeader("User-Agent")
                    .addHeader("User-Agent", "my agent").build();
            return chain.a(requestWithUserAgent);
        }
    }

    public static class RetryInterceptor implements v {
        private int retryCount = 0;
        public int maxRetries = 0;

        public RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        @Override
        public ad a(v.a_2 chain) throws IOException {
            ab request = chain.a();
            ad response = chain.a(request);
            while (!response.d() && retryCount < maxRetries) {
                retryCount++;
                response = chain.a(request);
            }
            return response;
        }
    }

}
