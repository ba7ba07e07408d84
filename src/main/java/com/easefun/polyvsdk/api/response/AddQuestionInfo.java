/*
 * Holds the reply to adding a question: code, status and message, with the saved question's title,
 * content, author and ids in a nested data object. toString delegates to the nested one, so both
 * levels print together.
 */
package com.easefun.polyvsdk.api.response;

/**
 * @Description 添加问题返回实体类
 */
public class AddQuestionInfo {

    public int code;
    public String status;
    public String message;
    public AddQuestionData data;

    /**
     * Non-static inner class, so an instance exists only with an enclosing AddQuestionInfo; dates
     * and ids stay unparsed strings.
     */
    public class AddQuestionData {
        public String content;
        public String lastModified;
        public String title;
        public String dateAdded;
        public String nickname;
        public String userId;
        public String courseId;
        public String avatar;
        public String questionId;
        public String schoolId;

        @Override
        public String toString() {
            return "Data{" +
                    "content='" + content + '\'' +
                    ", last_modified='" + lastModified + '\'' +
                    ", title='" + title + '\'' +
                    ", date_added='" + dateAdded + '\'' +
                    ", nickname='" + nickname + '\'' +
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
        // The label reads PolyvAddQuestion, and a null data prints as data=null.
        return "PolyvAddQuestion{" +
                "code=" + code +
                ", status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
