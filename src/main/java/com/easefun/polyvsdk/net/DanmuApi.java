/*
 * Retrofit danmu endpoints on the API base URL. Reading sends query parameters and returns a
 * Gson-parsed DanmuInfo list; reporting sends form fields and returns the raw body.
 */
package com.easefun.polyvsdk.net;

import okhttp3.ResponseBody;

import com.easefun.polyvsdk.build.danmu.model.DanmuInfo;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.List;
import java.util.Map;

public interface DanmuApi {

    /**
     * 获取弹幕
     */
    @GET("v2/danmu")
    Call<List<DanmuInfo>> getDanmu(@QueryMap Map<String, Object> params);

    /**
     * 上报弹幕
     */
    @FormUrlEncoded
    @POST("v2/danmu/add")
    Call<ResponseBody> addDanmu(@FieldMap Map<String, Object> params);
}
