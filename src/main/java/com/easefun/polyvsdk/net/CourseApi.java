/*
 * Retrofit endpoints for courses on the SDK base URL. Only getOpenCourses is typed: Gson parses
 * its body into an ApiResponse wrapping a PageResult of CourseItem. Every other method returns the
 * raw ResponseBody for the caller to parse. All methods except getOpenCourses and
 * getOpenCurriculum are marked deprecated.
 */
package com.easefun.polyvsdk.net;

import okhttp3.ResponseBody;

import com.easefun.polyvsdk.api.response.ApiResponse;
import com.easefun.polyvsdk.api.response.CourseItem;
import com.easefun.polyvsdk.api.response.PageResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface CourseApi {

    /**
     * 获取课程详情
     */
    @GET("api/course/{courseId}")
    @Deprecated
    Call<ResponseBody> getCourseDetail(@Path("courseId") String courseId, @QueryMap Map<String, Object> params);

    /**
     * 获取公开课程列表
     */
    @GET("api/course/vod-open-courses")
    Call<ApiResponse<PageResult<CourseItem>>> getOpenCourses(@QueryMap Map<String, Object> params);

    /**
     * 获取公开课程目录
     */
    @GET("api/curriculum/vod-open-curriculum")
    Call<ResponseBody> getOpenCurriculum(@QueryMap Map<String, Object> params);

    /**
     * 授权
     */
    @GET("oauth2/authorize")
    @Deprecated
    Call<ResponseBody> authorize(@QueryMap Map<String, Object> params);

    /**
     * 刷新授权Token
     */
    @GET("oauth2/refresh_token")
    @Deprecated
    Call<ResponseBody> refreshToken(@QueryMap Map<String, Object> params);

    /**
     * 获取课程列表
     */
    @GET("api/courses")
    @Deprecated
    Call<ResponseBody> getCourses(@QueryMap Map<String, Object> params);

    /**
     * 登录
     */
    @POST("api/login")
    @Deprecated
    Call<ResponseBody> login(@Body Map<String, Object> params);

    /**
     * 获取课程目录
     */
    @GET("api/curriculum")
    @Deprecated
    Call<ResponseBody> getCurriculum(@QueryMap Map<String, Object> params);
    
    /**
     * 提交订单
     */
    @POST("api/myorder")
    @Deprecated
    Call<ResponseBody> createOrder(@Body Map<String, Object> params);

    /**
     * 获取问题
     */
    @GET("api/question")
    @Deprecated
    Call<ResponseBody> getQuestions(@QueryMap Map<String, Object> params);

    /**
     * 获取回答
     */
    @GET("api/answer")
    @Deprecated
    Call<ResponseBody> getAnswers(@QueryMap Map<String, Object> params);

    /**
     * 提问
     */
    @POST("api/question")
    @Deprecated
    Call<ResponseBody> postQuestion(@Body Map<String, Object> params);

    /**
     * 回答
     */
    @POST("api/answer")
    @Deprecated
    Call<ResponseBody> postAnswer(@Body Map<String, Object> params);
}
