package com.easefun.polyvsdk.data.request;

/**
 *
 * ResultCallback class
 */
public interface ResultCallback<T> {
    /**
     * success
     */
    void onSuccess(T result);
    
    /**
     * error/fail
     */
    void onError(Throwable error);
}
