/*
 * Holds a course-detail reply: code, status and message, plus a nested data object with the
 * course's text fields, price, validity, flags and a list of Teacher records. Flag fields such as
 * isFree are Strings, and FLAG_YES and FLAG_NO give constants to compare them with. toString
 * prints everything, teachers included, through the nested toString methods.
 */
package com.easefun.polyvsdk.api.response;

import java.util.List;

/**
 * @Description 获取课程详情信息返回实体类
 */
@Deprecated
public class CourseDetailInfo {

    /**
     * Compare flag strings with equals, not ==, since strings built elsewhere may be distinct
     * objects.
     */
    public static final String FLAG_YES = "Y";
    public static final String FLAG_NO = "N";

    public CourseDetailData data;
    public String message;
    public String status;
    public int code;

    /**
     * Non-static inner class, so building one needs an enclosing CourseDetailInfo instance.
     */
    public class CourseDetailData {
        public String summary;
        public String coverImage;
        public String keywords;
        public String categoryId;
        public String audiences;
        public String requirements;
        public String schoolId;
        public List<Teacher> teachers;
        public String title;
        /**
         * price is a float and validity an int; both read 0 when never set.
         */
        public float price;
        public String objectives;
        public String isFreeVip;
        public int validity;
        public String subtitle;
        public String isRecommended;
        public String courseId;
        public String courseType;
        public String isFree;

        @Override
        public String toString() {
            return "Data{" +
                    "summary='" + summary + '\'' +
                    ", cover_image='" + coverImage + '\'' +
                    ", keywords='" + keywords + '\'' +
                    ", category_id='" + categoryId + '\'' +
                    ", audiences='" + audiences + '\'' +
                    ", requirements='" + requirements + '\'' +
                    ", school_id='" + schoolId + '\'' +
                    ", teachers=" + teachers +
                    ", title='" + title + '\'' +
                    ", price=" + price +
                    ", objectives='" + objectives + '\'' +
                    ", is_free_vip='" + isFreeVip + '\'' +
                    ", validity=" + validity +
                    ", subtitle='" + subtitle + '\'' +
                    ", is_recommended='" + isRecommended + '\'' +
                    ", course_id='" + courseId + '\'' +
                    ", course_type='" + courseType + '\'' +
                    ", is_free='" + isFree + '\'' +
                    '}';
        }
    }

    /**
     * Static nested, so Teacher objects stand alone in the teachers list.
     */
    public static class Teacher {
        public String name;
        public String id;
        public String avatar;

        @Override
        public String toString() {
            // Labels are teacher_name, teacher_id and teacher_avatar, although the fields are
            // name, id and avatar.
            return "Teacher{" +
                    "teacher_name='" + name + '\'' +
                    ", teacher_id='" + id + '\'' +
                    ", teacher_avatar='" + avatar + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "PolyvCourseDetailInfo{" +
                "data=" + data +
                ", message='" + message + '\'' +
                ", status='" + status + '\'' +
                ", code=" + code +
                '}';
    }
}
