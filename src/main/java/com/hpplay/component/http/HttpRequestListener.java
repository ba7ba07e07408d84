/*
 * One callback; the request it gets carries the outcome in response.
 */
package com.hpplay.component.http;

/**
 * Called on the main thread once a request has its response (or its failure).
 */
public interface HttpRequestListener {
    void onRequestResult(HttpRequest request);
}
