/*
 * Holds a paged course-list reply: code, status and message, and a data object with paging
 * counters, a schoolId and a list of Course records. Course also implements Parcelable, so a
 * single course can be written to a Parcel by writeToParcel and rebuilt through CREATOR. String
 * constants give flag, sort and type values, and the toString methods print the reply down to each
 * course.
 */
package com.easefun.polyvsdk.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @Description 课程列表返回实体类
 */
@Deprecated
public class CoursesInfo {

    /**
     * Same Y and N values as the constants in CourseItem and CourseDetailInfo, but declared
     * separately, so a change here does not reach those classes.
     */
    public static final String FLAG_YES = "Y";
    public static final String FLAG_NO = "N";

    public static final String SORT_RECOMMEND = "RECOMMEND";
    public static final String SORT_POPULAR = "POPULAR";
    public static final String SORT_DEFAULT = "DEFAULT";

    public static final String TYPE_VOD = "VOD";
    public static final String TYPE_LIVE = "LIVE";

    public CoursesData data;
    public String message;
    public String status;
    public int code;

    /**
     * Non-static inner class, so an instance needs an enclosing CoursesInfo; the paging fields are
     * kept as set, with no consistency check between them.
     */
    public class CoursesData {
        public int pageSize;
        public int nextPageNumber;
        /**
         * isLastPage, hasNextPage, isFirstPage and hasPrePage are independent booleans that
         * default to false; nothing here derives them from pageNumber and totalPages.
         */
        public boolean isLastPage;
        public List<Course> courses;
        public int totalItems;
        public boolean hasNextPage;
        public boolean isFirstPage;
        public int pageNumber;
        public int totalPages;
        public int courseSize;
        public String schoolId;
        public boolean hasPrePage;

        @Override
        public String toString() {
            return "Data{" +
                    "page_size=" + pageSize +
                    ", next_page_number=" + nextPageNumber +
                    ", is_last_page=" + isLastPage +
                    ", courses=" + courses +
                    ", total_items=" + totalItems +
                    ", has_next_page=" + hasNextPage +
                    ", is_first_page=" + isFirstPage +
                    ", page_number=" + pageNumber +
                    ", total_pages=" + totalPages +
                    ", course_size=" + courseSize +
                    ", school_id='" + schoolId + '\'' +
                    ", has_pre_page=" + hasPrePage +
                    '}';
        }
    }

    /**
     * All fifteen fields cross a Parcel. Android locates the creator through the public static
     * field named CREATOR.
     */
    public static class Course implements Parcelable{
        public String summary;
        public int avgRating;
        public String coverImage;
        public int reviewCount;
        public String keyword;
        public String categoryId;
        public String title;
        /**
         * price goes through writeFloat and readFloat, so its exact float bits survive the trip.
         */
        public float price;
        public String isFreeVip;
        public int validity;
        public int studentCount;
        public String subtitle;
        public String courseId;
        public String courseType;
        /**
         * A field added below this one is lost in a Parcel round trip unless both writeToParcel
         * and readFromParcel handle it.
         */
        public String isFree;

        @Override
        public String toString() {
            // Uses snake_case labels such as avg_rating, unlike the camelCase field names.
            return "Course{" +
                    "summary='" + summary + '\'' +
                    ", avg_rating=" + avgRating +
                    ", cover_image='" + coverImage + '\'' +
                    ", review_count=" + reviewCount +
                    ", keyword='" + keyword + '\'' +
                    ", category_id='" + categoryId + '\'' +
                    ", title='" + title + '\'' +
                    ", price=" + price +
                    ", is_free_vip='" + isFreeVip + '\'' +
                    ", validity=" + validity +
                    ", student_count=" + studentCount +
                    ", subtitle='" + subtitle + '\'' +
                    ", course_id='" + courseId + '\'' +
                    ", course_type='" + courseType + '\'' +
                    ", is_free='" + isFree + '\'' +
                    '}';
        }

        /*Parcelable implement*/
        public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
            // Delegates to readFromParcel, which builds a fresh Course with each field read back.
            @Override
            public Course createFromParcel(Parcel parcel) { return readFromParcel(parcel); }

            // Used when a Course array is read from a Parcel; the allocation happens in
            // createArray.
            @Override
            public Course[] newArray(int i) { return createArray(i); }

            public Course[] createArray(int i) { return new Course[i]; }

            // Reads must follow writeToParcel's order exactly: courseId, summary, title, isFree,
            // price, studentCount, coverImage, avgRating, reviewCount, keyword, categoryId,
            // isFreeVip, validity, subtitle, courseType. A Parcel carries no field names, so
            // swapping two steps silently swaps values of the same type.
            public Course readFromParcel(Parcel parcel) {
                // Starts from an empty Course, so any field not read below keeps its Java default.
                Course course = new Course();
                // Null strings survive, because writeString and readString carry null as null.
                course.courseId = parcel.readString();
                course.summary = parcel.readString();
                course.title = parcel.readString();
                course.isFree = parcel.readString();
                // The one float sits between two string reads; reading it with readInt would
                // misread every later field.
                course.price = parcel.readFloat();
                course.studentCount = parcel.readInt();
                course.coverImage = parcel.readString();
                course.avgRating = parcel.readInt();
                course.reviewCount = parcel.readInt();
                course.keyword = parcel.readString();
                course.categoryId = parcel.readString();
                course.isFreeVip = parcel.readString();
                course.validity = parcel.readInt();
                course.subtitle = parcel.readString();
                course.courseType = parcel.readString();
                return course;
            }
        };

        /**
         * Returns 0 because Course writes no file descriptors.
         */
        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // courseId goes first, matching the first read in readFromParcel; the flags argument i
            // plays no part in what is written.
            parcel.writeString(courseId);
            parcel.writeString(summary);
            parcel.writeString(title);
            parcel.writeString(isFree);
            parcel.writeFloat(price);
            parcel.writeInt(studentCount);
            parcel.writeString(coverImage);
            parcel.writeInt(avgRating);
            parcel.writeInt(reviewCount);
            parcel.writeString(keyword);
            parcel.writeString(categoryId);
            parcel.writeString(isFreeVip);
            parcel.writeInt(validity);
            parcel.writeString(subtitle);
            // courseType is written last and must stay the final read as well.
            parcel.writeString(courseType);
        }
        /*Parcelable implement end*/
    }

    /**
     * Prints data through CoursesData's toString, which in turn prints each Course through the
     * list's toString.
     */
    @Override
    public String toString() {
        return "PolyvCoursesInfo{" +
                "data=" + data +
                ", message='" + message + '\'' +
                ", status='" + status + '\'' +
                ", code=" + code +
                '}';
    }
}
