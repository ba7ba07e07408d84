/*
 * Adapts a Retrofit callback on a raw ResponseBody to a typed ResultCallback. onResponse accepts
 * only HTTP 200 and 206. It reads the whole body as a string, passes it to the subclass's
 * parseBody, and forwards the result to onSuccess. Any other status, or any exception while
 * reading or parsing, goes through onFailure to the ResultCallback. parseData and parseJson are
 * helpers a parseBody can use.
 */
package com.easefun.polyvsdk.net;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class JsonResponseCallback<T> implements Callback<ResponseBody> {

    /**
     * May be null. Then a successful response is not read at all and failures are dropped.
     */
    public ResultCallback<T> callback;

    public JsonResponseCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public abstract T parseBody(String body) throws JSONException, JsonSyntaxException, IllegalArgumentException;

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        int code = response.code();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            onFailure(call, new Exception("response code is " + code));
        } else if (callback != null) {
            try {
                // An exception thrown inside callback.onSuccess is also caught here, so the same
                // callback can then receive onFailure.
                callback.onSuccess(parseBody(response.body().string()));
            } catch (Exception e) {
                onFailure(call, e);
            }
        }
    }

    /**
     * The JSON envelope's code field is checked first. A body {"code":400,"message":"bad"} throws
     * IllegalArgumentException("bad"), and a missing code reads as 0 and fails too. Only code 200
     * goes on to a Gson parse of the whole body into clazz. The method's own T shadows the class's
     * T.
     */
    public <T> T parseData(String body, Class<T> clazz) throws JSONException, JsonSyntaxException, IllegalArgumentException {
        JSONObject jsonObject = new JSONObject(body);
        if (jsonObject.optInt("code") != HttpURLConnection.HTTP_OK) {
            throw new IllegalArgumentException(jsonObject.optString("message"));
        } else {
            try {
                return new Gson().fromJson(body, clazz);
            } catch (JsonSyntaxException e) {
                throw new JsonSyntaxException(body + " - " + e.getMessage());
            }
        }
    }

    /**
     * Unlike parseData, this does no code check. A Gson syntax error is rethrown with the
     * offending body prepended to help with logging.
     */
    public <T> T parseJson(String body, Class<T> clazz) throws JsonSyntaxException {
        try {
            return new Gson().fromJson(body, clazz);
        } catch (JsonSyntaxException e) {
            throw new JsonSyntaxException(body + " - " + e);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (callback != null) {
            callback.onFailure(t);
        }
    }

}
