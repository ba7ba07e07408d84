/*
 * Mutable request record: the caller fills url, body and parameter, and response stays null until
 * a result is stored there.
 */
package com.hpplay.component.http;

/**
 * One HTTP request: url, body, its parameters, and the response once HttpManager has run it.
 */
public class HttpRequest {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 2;

    public String url;
    public String body;
    /**
     * Created with the request, so parameter is never null unless reassigned.
     */
    public Parameter parameter = new Parameter();
    public Response response;

    public HttpRequest(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public static class Parameter {
        public int connectTimeout;
        public int readTimeout;
        /**
         * Defaults to GET; both timeouts default to zero.
         */
        public int requestMethod = METHOD_GET;
    }

    public static class Response {
        public int resultType;
        public int code;
        public String result;
    }
}
