package com.easefun.polyvsdk.api.response;

/**
 * @Description 课程信息实体类
 */
public class CourseItem {

    /**
     * Unlike the other response classes, the fields here are private behind getter/setter pairs.
     * Each one carries an annotation whose string repeats the field name exactly, including
     * keyword1 to keyword3. Renaming a Java field does not change that string, so keep the two in
     * step. courseId is an int here but a String in CoursesInfo.Course, so moving between them
     * needs parsing.
     */
    @com.c.b.a.c_2(a = "courseId")
    private int courseId;
    @com.c.b.a.c_2(a = "courseType")
    private String courseType;
    @com.c.b.a.c_2(a = "courseMeth")
    private String courseMeth;
    /**
     * categoryId is an int while schoolId, userId and teacherId are Strings. Ids in this class do
     * not share one type.
     */
    @com.c.b.a.c_2(a = "categoryId")
    private int categoryId;
    @com.c.b.a.c_2(a = "schoolId")
    private String schoolId;
    @com.c.b.a.c_2(a = "title")
    private String title;
    /**
     * subtitle and the other Object-typed fields have no fixed runtime type in this class. Check
     * with instanceof before casting, and expect null.
     */
    @com.c.b.a.c_2(a = "subtitle")
    private Object subtitle;
    @com.c.b.a.c_2(a = "summary")
    private String summary;
    @com.c.b.a.c_2(a = "keyword1")
    private Object keyword1;
    @com.c.b.a.c_2(a = "keyword2")
    private Object keyword2;
    @com.c.b.a.c_2(a = "keyword3")
    private Object keyword3;
    @com.c.b.a.c_2(a = "objectives")
    private Object objectives;
    @com.c.b.a.c_2(a = "audiences")
    private Object audiences;
    @com.c.b.a.c_2(a = "requirements")
    private Object requirements;
    @com.c.b.a.c_2(a = "coverImage")
    private String coverImage;
    @com.c.b.a.c_2(a = "promoImage")
    private Object promoImage;
    @com.c.b.a.c_2(a = "promoVideoId")
    private Object promoVideoId;
    /**
     * price is a boxed Double and may be null. Assigning getPrice() to a double unboxes it and
     * throws NullPointerException when it is null.
     */
    @com.c.b.a.c_2(a = "price")
    private Double price;
    /**
     * validity and the other int fields read 0 both when never set and when set to 0. The two
     * cases cannot be told apart.
     */
    @com.c.b.a.c_2(a = "validity")
    private int validity;
    /**
     * The is* fields are Y/N-style Strings, not booleans. Compare them with FLAG_YES.equals(...),
     * which also handles null.
     */
    @com.c.b.a.c_2(a = "isFree")
    private String isFree;
    @com.c.b.a.c_2(a = "isFreeVip")
    private String isFreeVip;
    @com.c.b.a.c_2(a = "isRecommend")
    private String isRecommend;
    @com.c.b.a.c_2(a = "recommendTime")
    private Object recommendTime;
    @com.c.b.a.c_2(a = "isBarrageEnabled")
    private String isBarrageEnabled;
    @com.c.b.a.c_2(a = "isTickerEnabled")
    private String isTickerEnabled;
    @com.c.b.a.c_2(a = "isLiveTickerEnabled")
    private String isLiveTickerEnabled;
    @com.c.b.a.c_2(a = "tickerContent")
    private Object tickerContent;
    @com.c.b.a.c_2(a = "isRoyaltyEnabled")
    private String isRoyaltyEnabled;
    @com.c.b.a.c_2(a = "channelId")
    private int channelId;
    @com.c.b.a.c_2(a = "channelSecretkey")
    private Object channelSecretkey;
    @com.c.b.a.c_2(a = "status")
    private String status;
    @com.c.b.a.c_2(a = "userId")
    private String userId;
    /**
     * createdTime and lastModified are boxed Longs with the same unboxing rule as price. Nothing
     * here states their unit.
     */
    @com.c.b.a.c_2(a = "createdTime")
    private Long createdTime;
    @com.c.b.a.c_2(a = "publishedTime")
    private Object publishedTime;
    @com.c.b.a.c_2(a = "lastModified")
    private Long lastModified;
    @com.c.b.a.c_2(a = "studentCount")
    private int studentCount;
    @com.c.b.a.c_2(a = "reviewCount")
    private int reviewCount;
    /**
     * ratingScore may be null. It is a Double here, while CoursesInfo.Course keeps avgRating as an
     * int.
     */
    @com.c.b.a.c_2(a = "ratingScore")
    private Double ratingScore;
    @com.c.b.a.c_2(a = "categoryName")
    private String categoryName;
    @com.c.b.a.c_2(a = "teacherId")
    private String teacherId;
    @com.c.b.a.c_2(a = "teacherName")
    private String teacherName;
    @com.c.b.a.c_2(a = "teacherAvatar")
    private String teacherAvatar;
    @com.c.b.a.c_2(a = "channelPasswd")
    private String channelPasswd;
    /**
     * playDuration, videoView, flowSize, vodVideoView and studentNum are ints, so each holds at
     * most 2147483647.
     */
    @com.c.b.a.c_2(a = "playDuration")
    private int playDuration;
    @com.c.b.a.c_2(a = "videoView")
    private int videoView;
    @com.c.b.a.c_2(a = "flowSize")
    private int flowSize;
    @com.c.b.a.c_2(a = "vodVideoView")
    private int vodVideoView;
    @com.c.b.a.c_2(a = "studentNum")
    private int studentNum;
    @com.c.b.a.c_2(a = "scene")
    private String scene;
    @com.c.b.a.c_2(a = "onlineListEnable")
    private Object onlineListEnable;
    @com.c.b.a.c_2(a = "moveCourseId")
    private Object moveCourseId;
    /**
     * learningStudentCount, studentCount and studentNum are three separate ints. Nothing here
     * relates one to another.
     */
    @com.c.b.a.c_2(a = "learningStudentCount")
    private int learningStudentCount;
    @com.c.b.a.c_2(a = "description")
    private String description;

    /**
     * The same Y/N values as in CoursesInfo, but declared as separate constants.
     */
    public static final String FLAG_YES = "Y";
    public static final String FLAG_NO = "N";

    /**
     * These match CoursesInfo's SORT_ and TYPE_ constants by value only. Editing one class does
     * not change the other.
     */
    public static final String SORT_RECOMMEND = "RECOMMEND";
    public static final String SORT_POPULAR = "POPULAR";
    public static final String SORT_DEFAULT = "DEFAULT";

    public static final String TYPE_VOD = "VOD";
    public static final String TYPE_LIVE = "LIVE";

    public int getCourseId() {
        return courseId;
    }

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
     * Setters store the reference they are given, and getters return it as is. No copy is made, so
     * a mutable Object set here is shared with the caller.
     */
    public Object getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(Object subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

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
     * May return null. For example, double p = item.getPrice() throws when price was never set.
     */
    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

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

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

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
     * May return null. long t = item.getCreatedTime() throws NullPointerException when the value
     * is unset.
     */
    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public Object getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(Object publishedTime) {
        this.publishedTime = publishedTime;
    }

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
     * May return null, like getPrice.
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

    public int getLearningStudentCount() {
        return learningStudentCount;
    }

    public void setLearningStudentCount(int learningStudentCount) {
        this.learningStudentCount = learningStudentCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Prints every field. String fields appear in quotes and Object or number fields bare, so a
     * null subtitle shows as subtitle=null while a null title shows as title='null'.
     */
    @Override
    public String toString() {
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
