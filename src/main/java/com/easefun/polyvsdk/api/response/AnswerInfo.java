/*
 * Holds a reply listing the answers under one question: code, status and message, then a data
 * object with a list of Answer records and a schoolId. toString walks down the levels, printing
 * the list through each Answer's toString.
 */
package com.easefun.polyvsdk.api.response;

import java.util.List;

/**
 * @Description 问题下的答案列表返回实体类
 */
public class AnswerInfo {

    public int code;
    public String status;
    public String message;
    public AnswerListData data;

    /**
     * Inner class tied to an AnswerInfo; answers is null until set, and then prints as
     * answers=null.
     */
    public class AnswerListData {
        public List<Answer> answers;
        public String schoolId;

        @Override
        public String toString() {
            return "Data{" +
                    "answers=" + answers +
                    ", school_id='" + schoolId + '\'' +
                    '}';
        }
    }

    /**
     * Static nested, so Answer records can be created and kept on their own, apart from any
     * AnswerInfo.
     */
    public static class Answer {
        public String content;
        public String lastModified;
        public String dateAdded;
        public String nickname;
        public String answerId;
        public String userId;
        public String courseId;
        public String avatar;
        public String questionId;

        /**
         * A List prints as [Answer{...}, Answer{...}], calling this once per element.
         */
        @Override
        public String toString() {
            return "Answer{" +
                    "content='" + content + '\'' +
                    ", last_modified='" + lastModified + '\'' +
                    ", date_added='" + dateAdded + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", answer_id='" + answerId + '\'' +
                    ", user_id='" + userId + '\'' +
                    ", course_id='" + courseId + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", question_id='" + questionId + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "PolyvAnswer{" +
                "code=" + code +
                ", status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
