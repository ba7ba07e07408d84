/*
 * Holds a course curriculum reply: code, status and message, then a data object with course ids
 * and a list of Sections, each holding a list of Lectures. The TYPE constants give text, video and
 * live values, and toString descends through data, sections and lectures in one call.
 */
package com.easefun.polyvsdk.api.response;

import java.util.List;

/**
 * @Description 获取课程课件信息返回实体类
 */
@Deprecated
public class CurriculumInfo {

    /**
     * Lecture.type is a plain String, and nothing in this class checks it against these three
     * values.
     */
    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_VIDEO = "VIDEO";
    public static final String TYPE_LIVE = "LIVE";

    public CurriculumData data;
    public String message;
    public String status;
    public int code;

    /**
     * Inner class, so it needs an enclosing CurriculumInfo to be created.
     */
    public class CurriculumData {
        public String schoolId;
        public String courseType;
        public List<Section> sections;
        public String courseId;

        @Override
        public String toString() {
            return "Data{" +
                    "school_id='" + schoolId + '\'' +
                    ", course_type='" + courseType + '\'' +
                    ", sections=" + sections +
                    ", course_id='" + courseId + '\'' +
                    '}';
        }
    }

    /**
     * Also non-static: a Section, like each Lecture, holds a reference to a CurriculumInfo
     * instance rather than standing alone.
     */
    public class Section {
        public String status;
        public String title;
        public String sectionId;
        public List<Lecture> lectures;

        @Override
        public String toString() {
            return "Section{" +
                    "status='" + status + '\'' +
                    ", title='" + title + '\'' +
                    ", section_id='" + sectionId + '\'' +
                    ", lectures=" + lectures +
                    '}';
        }
    }

    public class Lecture {
        public String title;
        public String lectureId;
        /**
         * duration, startTime and endTime are Strings with no parsing, so any format received is
         * kept as is.
         */
        public String duration;
        public String status;
        public String flv;
        /**
         * flv and mp4 sit alongside vid as separate strings, and this class derives none of them
         * from another.
         */
        public String mp4;
        public String videoTitle;
        public String type;
        public String vid;
        /**
         * freePreview is the only boolean here and reads false when never set.
         */
        public boolean freePreview;
        public String startTime;
        public String endTime;
        public String text;

        @Override
        public String toString() {
            return "Lecture{" +
                    "title='" + title + '\'' +
                    ", lecture_id='" + lectureId + '\'' +
                    ", duration='" + duration + '\'' +
                    ", status='" + status + '\'' +
                    ", flv='" + flv + '\'' +
                    ", mp4='" + mp4 + '\'' +
                    ", video_title='" + videoTitle + '\'' +
                    ", type='" + type + '\'' +
                    ", vid='" + vid + '\'' +
                    ", free_preview=" + freePreview +
                    ", start_time='" + startTime + '\'' +
                    ", end_time='" + endTime + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "PolyvCurriculumInfo{" +
                "data=" + data +
                ", message='" + message + '\'' +
                ", status='" + status + '\'' +
                ", code=" + code +
                '}';
    }
}
