/*
 * Maps one course record for Gson: every private field carries @SerializedName with the same key
 * as its name, so the JSON keys stay fixed even if a field is renamed, and getters and setters
 * give read and write access. Fields typed Object accept whatever JSON value arrives, boxed Double
 * and Long fields stay null when their key is absent, and primitive ints stay 0. String constants
 * give flag, sort and type values, and toString prints every field in declaration order.
 */
package com.easefun.polyvsdk.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * @Description 课程信息实体类
 */
public class CourseItem {

    /**
     * Each annotation fixes the JSON key: renaming the Java field is harmless, but editing the
     * annotation string changes which key is read and written. courseId is a primitive int, so a
     * missing key leaves 0.
     */
    @SerializedName("courseId")
    private int courseId;
    @SerializedName("courseType")
    private String courseType;
    @SerializedName("courseMeth")
    private String courseMeth;
    /**
     * categoryId is an int, so Gson reads a JSON number into it, and a value that is not a number
     * throws during parsing.
     */
    @SerializedName("categoryId")
    private int categoryId;
    /**
     * schoolId is a String, although courseId and categoryId beside it are ints.
     */
    @SerializedName("schoolId")
    private String schoolId;
    @SerializedName("title")
    private String title;
    /**
     * subtitle is Object, so Gson stores whatever JSON type arrives: a String, a Double for
     * numbers, a Boolean, a List or a Map. Callers must check the runtime type before casting.
     */
    @SerializedName("subtitle")
    private Object subtitle;
    @SerializedName("summary")
    private String summary;
    /**
     * The three keyword slots are separate Object fields, not a list, so each needs its own null
     * and type check.
     */
    @SerializedName("keyword1")
    private Object keyword1;
    @SerializedName("keyword2")
    private Object keyword2;
    @SerializedName("keyword3")
    private Object keyword3;
    @SerializedName("objectives")
    private Object objectives;
    @SerializedName("audiences")
    private Object audiences;
    @SerializedName("requirements")
    private Object requirements;
    @SerializedName("coverImage")
    private String coverImage;
    @SerializedName("promoImage")
    private Object promoImage;
    @SerializedName("promoVideoId")
    private Object promoVideoId;
    /**
     * price is a boxed Double: it stays null when the key is missing, so unboxing it into a double
     * then throws NullPointerException.
     */
    @SerializedName("price")
    private Double price;
    /**
     * validity is a primitive int and reads 0 both when the key is missing and when 0 is sent, so
     * the two cases cannot be told apart.
     */
    @SerializedName("validity")
    private int validity;
    /**
     * isFree and the other is-prefixed flags are Strings, not booleans; compare them to FLAG_YES
     * or FLAG_NO with equals.
     */
    @SerializedName("isFree")
    private String isFree;
    @SerializedName("isFreeVip")
    private String isFreeVip;
    @SerializedName("isRecommend")
    private String isRecommend;
    @SerializedName("recommendTime")
    private Object recommendTime;
    /**
     * isBarrageEnabled, isTickerEnabled and isLiveTickerEnabled are three independent String
     * flags; setting one does not touch the others.
     */
    @SerializedName("isBarrageEnabled")
    private String isBarrageEnabled;
    @SerializedName("isTickerEnabled")
    private String isTickerEnabled;
    @SerializedName("isLiveTickerEnabled")
    private String isLiveTickerEnabled;
    @SerializedName("tickerContent")
    private Object tickerContent;
    @SerializedName("isRoyaltyEnabled")
    private String isRoyaltyEnabled;
    /**
     * channelId is a primitive int, 0 when its key is absent.
     */
    @SerializedName("channelId")
    private int channelId;
    /**
     * Object-typed like the keywords, so its runtime type depends on the JSON value received.
     */
    @SerializedName("channelSecretkey")
    private Object channelSecretkey;
    @SerializedName("status")
    private String status;
    @SerializedName("userId")
    private String userId;
    /**
     * createdTime and lastModified are boxed Longs that stay null when absent; publishedTime,
     * between them, is an Object and does not share their type.
     */
    @SerializedName("createdTime")
    private Long createdTime;
    @SerializedName("publishedTime")
    private Object publishedTime;
    @SerializedName("lastModified")
    private Long lastModified;
    /**
     * studentCount, studentNum and learningStudentCount are three separate keys, and each is
     * filled only from its own JSON name.
     */
    @SerializedName("studentCount")
    private int studentCount;
    @SerializedName("reviewCount")
    private int reviewCount;
    /**
     * ratingScore follows price: a nullable Double rather than a primitive.
     */
    @SerializedName("ratingScore")
    private Double ratingScore;
    @SerializedName("categoryName")
    private String categoryName;
    @SerializedName("teacherId")
    private String teacherId;
    @SerializedName("teacherName")
    private String teacherName;
    @SerializedName("teacherAvatar")
    private String teacherAvatar;
    @SerializedName("channelPasswd")
    private String channelPasswd;
    /**
     * The counters from playDuration through studentNum are ints, so each reads 0 when missing,
     * and a JSON value beyond int range fails to parse.
     */
    @SerializedName("playDuration")
    private int playDuration;
    @SerializedName("videoView")
    private int videoView;
    @SerializedName("flowSize")
    private int flowSize;
    @SerializedName("vodVideoView")
    private int vodVideoView;
    @SerializedName("studentNum")
    private int studentNum;
    @SerializedName("scene")
    private String scene;
    @SerializedName("onlineListEnable")
    private Object onlineListEnable;
    @SerializedName("moveCourseId")
    private Object moveCourseId;
    /**
     * learningStudentCount is a primitive int like the other counts, defaulting to 0.
     */
    @SerializedName("learningStudentCount")
    private int learningStudentCount;
    @SerializedName("description")
    private String description;

    /**
     * Y and N flag values, also declared separately in CourseDetailInfo and CoursesInfo; nothing
     * in this class checks a field against them.
     */
    public static final String FLAG_YES = "Y";
    public static final String FLAG_NO = "N";

    /**
     * Sort keys; this class has no sort field, and the same three strings appear in CoursesInfo.
     */
    public static final String SORT_RECOMMEND = "RECOMMEND";
    public static final String SORT_POPULAR = "POPULAR";
    public static final String SORT_DEFAULT = "DEFAULT";

    /**
     * Type values; courseType is a plain String, and nothing here restricts it to these two.
     */
    public static final String TYPE_VOD = "VOD";
    public static final String TYPE_LIVE = "LIVE";

    /**
     * Returns the primitive id, 0 for a record whose courseId key was absent.
     */
    public int getCourseId() {
        return courseId;
    }

    /**
     * Stores the id as given, with no range check.
     */
    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getCourseMeth() {
        return courseMeth;
    }

    public void setCourseMeth(String courseMeth) {
        this.courseMeth = courseMeth;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns whatever Gson put in subtitle, possibly null; cast only after an instanceof check.
     */
    public Object getSubtitle() {
        return subtitle;
    }

    /**
     * Accepts any object; toString later prints it through its own toString.
     */
    public void setSubtitle(Object subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * keyword1 to keyword3 have matching Object getter and setter pairs with no type checks.
     */
    public Object getKeyword1() {
        return keyword1;
    }

    public void setKeyword1(Object keyword1) {
        this.keyword1 = keyword1;
    }

    public Object getKeyword2() {
        return keyword2;
    }

    public void setKeyword2(Object keyword2) {
        this.keyword2 = keyword2;
    }

    public Object getKeyword3() {
        return keyword3;
    }

    public void setKeyword3(Object keyword3) {
        this.keyword3 = keyword3;
    }

    public Object getObjectives() {
        return objectives;
    }

    public void setObjectives(Object objectives) {
        this.objectives = objectives;
    }

    public Object getAudiences() {
        return audiences;
    }

    public void setAudiences(Object audiences) {
        this.audiences = audiences;
    }

    public Object getRequirements() {
        return requirements;
    }

    public void setRequirements(Object requirements) {
        this.requirements = requirements;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public Object getPromoImage() {
        return promoImage;
    }

    public void setPromoImage(Object promoImage) {
        this.promoImage = promoImage;
    }

    public Object getPromoVideoId() {
        return promoVideoId;
    }

    public void setPromoVideoId(Object promoVideoId) {
        this.promoVideoId = promoVideoId;
    }

    /**
     * May return null, so guard before arithmetic that unboxes it.
     */
    public Double getPrice() {
        return price;
    }

    /**
     * Passing null is allowed and leaves price null.
     */
    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * Never null; 0 when unset.
     */
    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    /**
     * Returns the raw flag string, for example Y, or null if the key was absent.
     */
    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    /**
     * Same String flag rule as getIsFree; compare with equals.
     */
    public String getIsFreeVip() {
        return isFreeVip;
    }

    public void setIsFreeVip(String isFreeVip) {
        this.isFreeVip = isFreeVip;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public Object getRecommendTime() {
        return recommendTime;
    }

    public void setRecommendTime(Object recommendTime) {
        this.recommendTime = recommendTime;
    }

    public String getIsBarrageEnabled() {
        return isBarrageEnabled;
    }

    public void setIsBarrageEnabled(String isBarrageEnabled) {
        this.isBarrageEnabled = isBarrageEnabled;
    }

    public String getIsTickerEnabled() {
        return isTickerEnabled;
    }

    public void setIsTickerEnabled(String isTickerEnabled) {
        this.isTickerEnabled = isTickerEnabled;
    }

    public String getIsLiveTickerEnabled() {
        return isLiveTickerEnabled;
    }

    public void setIsLiveTickerEnabled(String isLiveTickerEnabled) {
        this.isLiveTickerEnabled = isLiveTickerEnabled;
    }

    public Object getTickerContent() {
        return tickerContent;
    }

    public void setTickerContent(Object tickerContent) {
        this.tickerContent = tickerContent;
    }

    public String getIsRoyaltyEnabled() {
        return isRoyaltyEnabled;
    }

    public void setIsRoyaltyEnabled(String isRoyaltyEnabled) {
        this.isRoyaltyEnabled = isRoyaltyEnabled;
    }

    /**
     * Primitive channel id, 0 when absent.
     */
    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Returns the stored Object untyped; the caller decides what it holds.
     */
    public Object getChannelSecretkey() {
        return channelSecretkey;
    }

    public void setChannelSecretkey(Object channelSecretkey) {
        this.channelSecretkey = channelSecretkey;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Boxed Long, null when absent; unboxing it into a long throws in that case.
     */
    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Returns an Object, unlike the Long timestamps beside it.
     */
    public Object getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(Object publishedTime) {
        this.publishedTime = publishedTime;
    }

    /**
     * Same nullable Long rule as getCreatedTime.
     */
    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    /**
     * Nullable Double, same rule as getPrice.
     */
    public Double getRatingScore() {
        return ratingScore;
    }

    public void setRatingScore(Double ratingScore) {
        this.ratingScore = ratingScore;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public String getChannelPasswd() {
        return channelPasswd;
    }

    public void setChannelPasswd(String channelPasswd) {
        this.channelPasswd = channelPasswd;
    }

    public int getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(int playDuration) {
        this.playDuration = playDuration;
    }

    public int getVideoView() {
        return videoView;
    }

    public void setVideoView(int videoView) {
        this.videoView = videoView;
    }

    /**
     * flowSize is an int, so values above Integer.MAX_VALUE cannot be stored.
     */
    public int getFlowSize() {
        return flowSize;
    }

    public void setFlowSize(int flowSize) {
        this.flowSize = flowSize;
    }

    public int getVodVideoView() {
        return vodVideoView;
    }

    public void setVodVideoView(int vodVideoView) {
        this.vodVideoView = vodVideoView;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Object-typed, so it may hold a Boolean, a String or any other JSON value.
     */
    public Object getOnlineListEnable() {
        return onlineListEnable;
    }

    public void setOnlineListEnable(Object onlineListEnable) {
        this.onlineListEnable = onlineListEnable;
    }

    public Object getMoveCourseId() {
        return moveCourseId;
    }

    public void setMoveCourseId(Object moveCourseId) {
        this.moveCourseId = moveCourseId;
    }

    /**
     * Primitive int, 0 when the key was missing.
     */
    public int getLearningStudentCount() {
        return learningStudentCount;
    }

    public void setLearningStudentCount(int learningStudentCount) {
        this.learningStudentCount = learningStudentCount;
    }

    /**
     * Last field in declaration order; the toString below also ends with it.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Prints every field in declaration order. String fields get single quotes and Object or
     * number fields do not, so a null String shows as 'null' in quotes and a null Object as bare
     * null.
     */
    @Override
    public String toString() {
        // The output starts with a bare brace, unlike the Polyv-prefixed labels of the other
        // replies.
        return "{" +
                "courseId=" + courseId +
                ", courseType='" + courseType + '\'' +
                ", courseMeth='" + courseMeth + '\'' +
                ", categoryId=" + categoryId +
                ", schoolId='" + schoolId + '\'' +
                ", title='" + title + '\'' +
                ", subtitle=" + subtitle +
                ", summary='" + summary + '\'' +
                ", keyword1=" + keyword1 +
                ", keyword2=" + keyword2 +
                ", keyword3=" + keyword3 +
                ", objectives=" + objectives +
                ", audiences=" + audiences +
                ", requirements=" + requirements +
                ", coverImage='" + coverImage + '\'' +
                ", promoImage=" + promoImage +
                ", promoVideoId=" + promoVideoId +
                ", price=" + price +
                ", validity=" + validity +
                ", isFree='" + isFree + '\'' +
                ", isFreeVip='" + isFreeVip + '\'' +
                ", isRecommend='" + isRecommend + '\'' +
                ", recommendTime=" + recommendTime +
                ", isBarrageEnabled='" + isBarrageEnabled + '\'' +
                ", isTickerEnabled='" + isTickerEnabled + '\'' +
                ", isLiveTickerEnabled='" + isLiveTickerEnabled + '\'' +
                ", tickerContent=" + tickerContent +
                ", isRoyaltyEnabled='" + isRoyaltyEnabled + '\'' +
                ", channelId=" + channelId +
                ", channelSecretkey=" + channelSecretkey +
                ", status='" + status + '\'' +
                ", userId='" + userId + '\'' +
                ", createdTime=" + createdTime +
                ", publishedTime=" + publishedTime +
                ", lastModified=" + lastModified +
                ", studentCount=" + studentCount +
                ", reviewCount=" + reviewCount +
                ", ratingScore=" + ratingScore +
                ", categoryName='" + categoryName + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", teacherAvatar='" + teacherAvatar + '\'' +
                ", channelPasswd='" + channelPasswd + '\'' +
                ", playDuration=" + playDuration +
                ", videoView=" + videoView +
                ", flowSize=" + flowSize +
                ", vodVideoView=" + vodVideoView +
                ", studentNum=" + studentNum +
                ", scene='" + scene + '\'' +
                ", onlineListEnable=" + onlineListEnable +
                ", moveCourseId=" + moveCourseId +
                ", learningStudentCount=" + learningStudentCount +
                ", description='" + description + '\'' +
                '}';
    }
}
