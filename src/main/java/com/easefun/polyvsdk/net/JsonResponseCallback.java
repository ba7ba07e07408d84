package com.easefun.polyvsdk.net;

import c.ae;

import com.c.b.v;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public abstract class JsonResponseCallback<T> implements e.d_2<ae> {

    public ResultCallback<T> callback;

    public JsonResponseCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public abstract T parseBody(String body) throws JSONException, v, IllegalArgumentException;

    @Override
    public void a(e.b_2<ae> call, e.l<ae> response) {
        int code = response.b();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            a(call, new Exception("response code is " + code));
        } else if (callback != null) {
            try {
                callback.onSuccess(parseBody(response.f().g()));
            } catch (Exception e) {
                a(call, e);
            }
        }
    }

    public <T> T parseData(String body, Class<T> clazz) throws JSONException, v, IllegalArgumentException {
        JSONObject jsonObject = new JSONObject(body);
        if (jsonObject.optInt("code") != HttpURLConnection.HTTP_OK) {
            throw new IllegalArgumentException(jsonObject.optString("message"));
        } else {
            try {
                return new com.c.b.f_2().a(body, clazz);
            } catch (v e) {
                throw new v(body + " - " + e.getMessage());
            }
        }
    }

    public <T> T parseJson(String body, Class<T> clazz) throws v {
        try {
            return new com.c.b.f_2().a(body, clazz);
        } catch (v e) {
            throw new v(body + " - " + e);
        }
    }

    @Override
    public void a(e.b_2<ae> call, Throwable t) {
        if (callback != null) {
            callback.onFailure(t);
        }
    }

}
