/*
 * Bundles ten response parsers with matching callback interfaces for JSON replies, the whole set
 * marked deprecated. Each nested parser extends JsonResponseCallback for one response class and
 * hands the callback it is built with to the superclass constructor. It implements parseBody by
 * passing the raw response text and that class literal to the inherited parseData. Each paired
 * interface fixes ResultCallback to the same response class, so an implementation of it can be
 * handed to that parser's constructor. The parsed class is set by the generic argument and the
 * class literal, not by the parser's name: ExamParser, for example, yields CurriculumInfo.
 */
package com.easefun.polyvsdk.data.request;

import com.google.gson.JsonSyntaxException;
import com.easefun.polyvsdk.api.response.AccessTokenInfo;
import com.easefun.polyvsdk.api.response.AddAnswerInfo;
import com.easefun.polyvsdk.api.response.AddOrderInfo;
import com.easefun.polyvsdk.api.response.AddQuestionInfo;
import com.easefun.polyvsdk.api.response.AnswerInfo;
import com.easefun.polyvsdk.api.response.CourseDetailInfo;
import com.easefun.polyvsdk.api.response.CoursesInfo;
import com.easefun.polyvsdk.api.response.CurriculumInfo;
import com.easefun.polyvsdk.api.response.QuestionInfo;
import com.easefun.polyvsdk.api.response.UserInfo;
import com.easefun.polyvsdk.net.JsonResponseCallback;
import com.easefun.polyvsdk.net.ResultCallback;

import org.json.JSONException;

/**
 *
 * ParserFactories class
 */
@Deprecated
public class ParserFactories {
    
    /**
     * CommentParser class
     */
    public static class CommentParser extends JsonResponseCallback<UserInfo> {
        
        /**
         * Instantiates a new CommentParser.
         */
        public CommentParser(ResultCallback<UserInfo> parserType) {
            // Passing the callback up is all the constructor does; CommentParser declares no
            // fields of its own.
            super(parserType);
        }
        
        /** {@inheritDoc} */
        @Override
        public UserInfo parseBody(String responseText) throws JSONException, JsonSyntaxException,
                IllegalArgumentException {
            // Yields a UserInfo. Any JSONException, JsonSyntaxException or
            // IllegalArgumentException from parseData reaches the caller of parseBody, as the
            // throws clause declares.
            return parseData(responseText, UserInfo.class);
        }
    }
    
    /**
     * CommentParserType class
     */
    public interface CommentParserType extends ResultCallback<UserInfo> {
    }
    
    /**
     * ChapterParser class
     */
    public static class ChapterParser extends JsonResponseCallback<CourseDetailInfo> {
        
        /**
         * Instantiates a new ChapterParser.
         */
        public ChapterParser(ResultCallback<CourseDetailInfo> chapterParserType) {
            // Like every parser here, ChapterParser only forwards its callback, typed to
            // CourseDetailInfo, so a ChapterParserType implementation fits.
            super(chapterParserType);
        }
        
        /** {@inheritDoc} */
        @Override
        public CourseDetailInfo parseBody(String responseText) throws JSONException, JsonSyntaxException,
                IllegalArgumentException {
            // Yields a CourseDetailInfo. Changing the class literal alone would hand parseData a
            // class other than the one parseBody is declared to return.
            return parseData(responseText, CourseDetailInfo.class);
        }
    }
    
    /**
     * ChapterParserType class
     */
    public interface ChapterParserType extends ResultCallback<CourseDetailInfo> {
    }
    
    /**
     * LessonParser class
     */
    public static class LessonParser extends JsonResponseCallback<CoursesInfo> {
        
        /**
         * Instantiates a new LessonParser.
         */
        public LessonParser(ResultCallback<CoursesInfo> lessonParserType) {
            super(lessonParserType);
        }
        
        /** {@inheritDoc} */
        @Override
        public CoursesInfo parseBody(String responseText) throws JSONException, JsonSyntaxException,
                IllegalArgumentException {
            // Yields a CoursesInfo built from the whole response text; parseBody itself does no
            // check on empty or null text and leaves that to parseData.
            return parseData(responseText, CoursesInfo.class);
        }
    }
    
    /**
     * LessonParserType class
     */
    public interface LessonParserType extends ResultCallback<CoursesInfo> {
    }
    
    /**
     * NoticeParser class
     */
    public static class NoticeParser extends JsonResponseCallback<QuestionInfo> {
        
        /**
         * Instantiates a new NoticeParser.
         */
        public NoticeParser(ResultCallback<QuestionInfo> noticeParserType) {
            super(noticeParserType);
        }
        
        /** {@inheritDoc} */
        @Override
        public QuestionInfo parseBody(String responseText) throws JSONException, JsonSyntaxException,
                IllegalArgumentException {
            // NoticeParser yields a QuestionInfo, and NoticeParserType is the callback interface
            // typed to receive it.
            return parseData(responseText, QuestionInfo.class);
        }
    }
    
    /**
     * NoticeParserType class
     */
    public interface NoticeParserType extends ResultCallback<QuestionInfo> {
    }
    
    /**
     * FileInfoParser class
     */
    public static class FileInfoParser extends JsonResponseCallback<AddOrderInfo> {
        
        /**
         * Instantiates a new FileInfoParser.
         */
        public FileInfoParser(ResultCallback<AddOrderInfo> fileInfoParserType) {
            super(fileInfoParserType);
        }
        
        /** {@inheritDoc} */
        @Override
        public AddOrderInfo parseBody(String responseText) throws JSONException, JsonSyntaxException,
                IllegalArgumentException {
            // FileInfoParser yields an AddOrderInfo, which a FileInfoParserType callback receives.
            return parseData(responseText, AddOrderInfo.class);
        }
    }
    
    /**
     * FileInfoParserType class
     */
    public interface FileInfoParserType extends ResultCallback<AddOrderInfo> {
    }
    
    /**
     * ExamParser class
     */
    public static class ExamParser extends JsonResponseCallback<CurriculumInfo> {
        
        /**
         * Instantiates a new ExamParser.
         */
        public ExamParser(ResultCallback<CurriculumInfo> examParserType) {
            super(examParserType);
        }
        
        /** {@inheritDoc} */
        @Override
        public CurriculumInfo parseBody(String responseText) throws JSONException, JsonSyntaxException,
                IllegalArgumentException {
            // Returns the CurriculumInfo from parseData as it is, without unpacking anything
            // inside it.
            return parseData(responseText, CurriculumInfo.class);
        }
    }
    
    /**
     * ExamParserType class
     */
    public interface ExamParserType extends ResultCallback<CurriculumInfo> {
    }
    
    /**
     * ProgressParser class
     */
    public static class ProgressParser extends JsonResponseCallback<AccessTokenInfo> {
        
        /**
         * Instantiates a new ProgressParser.
         */
        public ProgressParser(ResultCallback<AccessTokenInfo> progressParserType) {
            // The argument can be any ResultCallback of AccessTokenInfo; ProgressParserType adds
            // no methods of its own.
            super(progressParserType);
        }
        
        /** {@inheritDoc} */
        @Override
        public AccessTokenInfo parseBody(String responseText) throws JSONException, JsonSyntaxException,
                IllegalArgumentException {
            // ProgressParser yields an AccessTokenInfo, the same class its callback type
            // ProgressParserType is bound to.
            return parseData(responseText, AccessTokenInfo.class);
        }
    }
    
    /**
     * ProgressParserType class
     */
    public interface ProgressParserType extends ResultCallback<AccessTokenInfo> {
    }
    
    /**
     * ClassInfoParser class
     */
    public static class ClassInfoParser extends JsonResponseCallback<AnswerInfo> {
        
        /**
         * Instantiates a new ClassInfoParser.
         */
        public ClassInfoParser(ResultCallback<AnswerInfo> classInfoParserType) {
            super(classInfoParserType);
        }
        
        /** {@inheritDoc} */
        @Override
        public AnswerInfo parseBody(String responseText) throws JSONException, JsonSyntaxException,
                IllegalArgumentException {
            // ClassInfoParser yields an AnswerInfo, received through ClassInfoParserType.
            return parseData(responseText, AnswerInfo.class);
        }
    }
    
    /**
     * ClassInfoParserType class
     */
    public interface ClassInfoParserType extends ResultCallback<AnswerInfo> {
    }
    
    /**
     * VideoDataParser class
     */
    public static class VideoDataParser extends JsonResponseCallback<AddQuestionInfo> {
        
        /**
         * Instantiates a new VideoDataParser.
         */
        public VideoDataParser(ResultCallback<AddQuestionInfo> videoDataParserType) {
            super(videoDataParserType);
        }
        
        /** {@inheritDoc} */
        @Override
        public AddQuestionInfo parseBody(String responseText) throws JSONException, JsonSyntaxException,
                IllegalArgumentException {
            // VideoDataParser yields an AddQuestionInfo, received through VideoDataParserType.
            return parseData(responseText, AddQuestionInfo.class);
        }
    }
    
    /**
     * VideoDataParserType class
     */
    public interface VideoDataParserType extends ResultCallback<AddQuestionInfo> {
    }
    
    /**
     * CourseInfoParser class
     */
    public static class CourseInfoParser extends JsonResponseCallback<AddAnswerInfo> {
        
        /**
         * Instantiates a new CourseInfoParser.
         */
        public CourseInfoParser(ResultCallback<AddAnswerInfo> courseInfoParserType) {
            super(courseInfoParserType);
        }
        
        /** {@inheritDoc} */
        @Override
        public AddAnswerInfo parseBody(String responseText) throws JSONException, JsonSyntaxException,
                IllegalArgumentException {
            // CourseInfoParser yields an AddAnswerInfo; like the other nine parsers, it differs
            // from them only in this class and the types it declares.
            return parseData(responseText, AddAnswerInfo.class);
        }
    }
    
    /**
     * CourseInfoParserType class
     */
    public interface CourseInfoParserType extends ResultCallback<AddAnswerInfo> {
    }

}
