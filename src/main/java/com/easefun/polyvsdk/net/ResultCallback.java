/*
 * Receives a request's parsed result on success, or the error that ended it.
 */
package com.easefun.polyvsdk.net;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable t);
}
