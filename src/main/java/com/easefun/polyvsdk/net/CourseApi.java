package com.easefun.polyvsdk.net;

import c.ae;

import com.easefun.polyvsdk.api.response.ApiResponse;
import com.easefun.polyvsdk.api.response.CourseItem;
import com.easefun.polyvsdk.api.response.PageResult;

import e.b.o;
import e.b.s;
import e.b.u;

import java.util.Map;

public interface CourseApi {

    /**
     * 获取课程详情
     */
    @e.b.f_2(a = "api/course/{courseId}")
    @Deprecated
    e.b_2<ae> getCourseDetail(@s(a = "courseId") String courseId, @u Map<String, Object> params);

    /**
     * 获取公开课程列表
     */
    @e.b.f_2(a = "api/course/vod-open-courses")
    e.b_2<ApiResponse<PageResult<CourseItem>>> getOpenCourses(@u Map<String, Object> params);

    /**
     * 获取公开课程目录
     */
    @e.b.f_2(a = "api/curriculum/vod-open-curriculum")
    e.b_2<ae> getOpenCurriculum(@u Map<String, Object> params);

    /**
     * 授权
     */
    @e.b.f_2(a = "oauth2/authorize")
    @Deprecated
    e.b_2<ae> authorize(@u Map<String, Object> params);

    /**
     * 刷新授权Token
     */
    @e.b.f_2(a = "oauth2/refresh_token")
    @Deprecated
    e.b_2<ae> refreshToken(@u Map<String, Object> params);

    /**
     * 获取课程列表
     */
    @e.b.f_2(a = "api/courses")
    @Deprecated
    e.b_2<ae> getCourses(@u Map<String, Object> params);

    /**
     * 登录
     */
    @o(a = "api/login")
    @Deprecated
    e.b_2<ae> login(@e.b.a_2 Map<String, Object> params);

    /**
     * 获取课程目录
     */
    @e.b.f_2(a = "api/curriculum")
    @Deprecated
    e.b_2<ae> getCurriculum(@u Map<String, Object> params);
    
    /**
     * 提交订单
     */
    @o(a = "api/myorder")
    @Deprecated
    e.b_2<ae> createOrder(@e.b.a_2 Map<String, Object> params);

    /**
     * 获取问题
     */
    @e.b.f_2(a = "api/question")
    @Deprecated
    e.b_2<ae> getQuestions(@u Map<String, Object> params);

    /**
     * 获取回答
     */
    @e.b.f_2(a = "api/answer")
    @Deprecated
    e.b_2<ae> getAnswers(@u Map<String, Object> params);

    /**
     * 提问
     */
    @o(a = "api/question")
    @Deprecated
    e.b_2<ae> postQuestion(@e.b.a_2 Map<String, Object> params);

    /**
     * 回答
     */
    @o(a = "api/answer")
    @Deprecated
    e.b_2<ae> postAnswer(@e.b.a_2 Map<String, Object> params);
}
