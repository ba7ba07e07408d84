/*
 * Retrofit endpoints on the web base URL. The danmu GET comes back as a Gson-parsed list of
 * DanmuInfo, while the add and snapshot calls return the raw body for the caller to read.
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

public interface AdminApi {

    /**
     * 获取弹幕
     */
    @GET("admin/printjson.php")
    Call<List<DanmuInfo>> getPrintJson(@QueryMap Map<String, Object> params);

    /**
     * Each map entry is sent as a form-encoded field of the POST body.
     */
    @FormUrlEncoded
    @POST("admin/add.php")
    Call<ResponseBody> addAdmin(@FieldMap Map<String, Object> params);
    
    /**
     * 获取截图
     */
    @GET("snapshot/videoimage.php")
    Call<ResponseBody> getVideoImage(@QueryMap Map<String, Object> params);
}
