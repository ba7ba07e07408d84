/*
 * Holds a paged list of questions for a course: code, status and message, then a data object with
 * paging counters, a schoolId and a list of Question records. toString prints the reply down
 * through every question.
 */
package com.easefun.polyvsdk.api.response;

import java.util.List;

/**
 * @Description 课程下的议题列表返回实体类
 */
public class QuestionInfo {

    public QuestionListData data;
    public String message;
    public String status;
    public int code;

    /**
     * Non-static inner class tied to an enclosing QuestionInfo; its paging layout mirrors
     * CoursesData, with questionSize in place of courseSize.
     */
    public class QuestionListData {
        /**
         * questionSize and totalItems are separate fields, and nothing here checks that either
         * matches the size of the list.
         */
        public int questionSize;
        public int pageSize;
        public int nextPageNumber;
        /**
         * The four page booleans are stored as given and default to false, independent of
         * pageNumber and totalPages.
         */
        public boolean isLastPage;
        public int totalItems;
        public boolean hasNextPage;
        public boolean isFirstPage;
        public int pageNumber;
        public int totalPages;
        public List<Question> questions;
        public String schoolId;
        public boolean hasPrePage;

        @Override
        public String toString() {
            return "Data{" +
                    "question_size=" + questionSize +
                    ", page_size=" + pageSize +
                    ", next_page_number=" + nextPageNumber +
                    ", is_last_page=" + isLastPage +
                    ", total_items=" + totalItems +
                    ", has_next_page=" + hasNextPage +
                    ", is_first_page=" + isFirstPage +
                    ", page_number=" + pageNumber +
                    ", total_pages=" + totalPages +
                    ", questions=" + questions +
                    ", school_id='" + schoolId + '\'' +
                    ", has_pre_page=" + hasPrePage +
                    '}';
        }
    }

    /**
     * Static nested, so a Question can be kept or passed around without its QuestionInfo.
     */
    public static class Question {
        public String content;
        public String title;
        public String lastModified;
        public String nickname;
        public String dateAdded;
        /**
         * answerCount is an int, 0 when unset, and is not computed from any AnswerInfo.
         */
        public int answerCount;
        public String userId;
        public String courseId;
        public String questionId;
        public String avatar;
        public String schoolId;

        @Override
        public String toString() {
            // Prints answer_count and other snake_case labels rather than the field names.
            return "Question{" +
                    "content='" + content + '\'' +
                    ", title='" + title + '\'' +
                    ", last_modified='" + lastModified + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", date_added='" + dateAdded + '\'' +
                    ", answer_count=" + answerCount +
                    ", user_id='" + userId + '\'' +
                    ", course_id='" + courseId + '\'' +
                    ", question_id='" + questionId + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", school_id='" + schoolId + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "PolyvQuestionInfo{" +
                "data=" + data +
                ", message='" + message + '\'' +
                ", status='" + status + '\'' +
                ", code=" + code +
                '}';
    }
}
