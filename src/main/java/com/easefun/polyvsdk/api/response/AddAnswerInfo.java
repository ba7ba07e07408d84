/*
 * Holds the reply to adding an answer: code, status and message at the top, with the stored
 * answer's ids, author details, content and timestamps in a nested data object. toString chains
 * into the nested toString, so one call prints both levels.
 */
package com.easefun.polyvsdk.api.response;

/**
 * @Description 添加答案返回实体类
 */
public class AddAnswerInfo {

    public int code;
    public String status;
    public String message;
    public AddAnswerData data;

    /**
     * Inner, not static, so it is tied to an enclosing AddAnswerInfo; all ids and dates are kept
     * as raw strings with no parsing.
     */
    public class AddAnswerData {
        public String content;
        public String lastModified;
        public String dateAdded;
        public String nickname;
        public String answerId;
        public String userId;
        public String courseId;
        public String avatar;
        public String questionId;
        public String schoolId;

        @Override
        public String toString() {
            // Labels use snake_case names such as answer_id and school_id, not the Java field
            // names; a null field prints as 'null' inside the quotes.
            return "Data{" +
                    "content='" + content + '\'' +
                    ", last_modified='" + lastModified + '\'' +
                    ", date_added='" + dateAdded + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", answer_id='" + answerId + '\'' +
                    ", user_id='" + userId + '\'' +
                    ", course_id='" + courseId + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", question_id='" + questionId + '\'' +
                    ", school_id='" + schoolId + '\'' +
                    '}';
        }
    }


    @Override
    public String toString() {
        return "PolyvAddAnswerInfo{" +
                "code=" + code +
                ", status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
