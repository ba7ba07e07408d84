/*
 * Models one course entry read from JSON with Gson, whose SerializedName keys fill the fields that
 * the getters and setters expose. Four static factories build entries. fromJson and listFromJson
 * parse the text directly. The WithKey variants first open the text as an org.json object, take
 * the string under a key and parse that, and return null when org.json reports a JSONException.
 * None of the four catches Gson's own exceptions, so malformed entry JSON reaches the caller.
 */
package com.easefun.polyvsdk.api.response;

import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Curriculum {
    
    /**
     * No try/catch here, so anything gson.fromJson throws on bad input reaches the caller.
     * fromJsonWithKey behaves differently.
     */
    public static Curriculum fromJson(String json) {
        Gson gson = new Gson();
        // Gson returns null when json is null or empty, so in that case the caller gets null
        // rather than an exception.
        return gson.fromJson(json, Curriculum.class);
    }
    
    /**
     * Parses the JSON text stored under the given key of the JSON object.
     */
    public static Curriculum fromJsonWithKey(String json, String key) {
        try {
            // Throws JSONException when the text is not a JSON object, for example a top-level
            // array, and the catch below handles it.
            JSONObject jsonObject = new JSONObject(json);
            Gson gson = new Gson();
            // getString throws JSONException when the key is absent, while a JsonSyntaxException
            // from Gson is not a JSONException and escapes this method.
            return gson.fromJson(jsonObject.getString(key), Curriculum.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Reached only after a JSONException, so null here means the outer text or the key could
        // not be read.
        return null;
    }
    
    public static List<Curriculum> listFromJson(String json) {
        Gson gson = new Gson();
        // listType holds the element type ArrayList<Curriculum> for gson.fromJson. A new anonymous
        // subclass is created on each call.
        Type listType = new TypeToken<ArrayList<Curriculum>>() {}.getType();
        
        // The raw List cast skips the generic check, and listType makes Gson build Curriculum
        // elements in an ArrayList. Null or empty text yields null, not an empty list.
        return (List) gson.fromJson(json, listType);
    }
    
    /**
     * Parses the JSON array stored under the given key of the JSON object.
     */
    public static List<Curriculum> listFromJsonWithKey(String json, String key) {
        // On JSONException this returns null, like fromJsonWithKey, so a failed parse is not taken
        // for an empty list.
        try {
            JSONObject jsonObject = new JSONObject(json);
            
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<Curriculum>>() {}.getType();
            
            // The value under key must be JSON array text; a JSON object there makes Gson throw
            // JsonSyntaxException, which the JSONException catch does not stop.
            return (List) gson.fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return null;
        
    }
    
    /**
     * A missing key leaves a String field null and a numeric field 0, so a 0 read back can mean
     * either absent or sent as 0.
     */
    @SerializedName("curriculumId")
    private String curriculumId;
    @SerializedName("curriculumType")
    private String curriculumType;
    /**
     * courseId is an int while the other ids are Strings. A quoted number such as "42" still
     * parses, but non-numeric text makes Gson throw JsonSyntaxException.
     */
    @SerializedName("courseId")
    private int courseId;
    @SerializedName("schoolId")
    private String schoolId;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("ordered")
    private int ordered;
    @SerializedName("status")
    private String status;
    /**
     * isFree arrives as text and hasVideo below as a number. Neither is turned into a boolean
     * here, so callers compare the raw values.
     */
    @SerializedName("isFree")
    private String isFree;
    @SerializedName("hasVideo")
    private int hasVideo;
    @SerializedName("videoId")
    private String videoId;
    @SerializedName("videoDuration")
    private int videoDuration;
    @SerializedName("hasFile")
    private int hasFile;
    /**
     * The file keys are lowercase (fileid, filename, filesize, fileurl), unlike the camelCase keys
     * elsewhere. The Java field can be renamed, but changing the SerializedName string stops the
     * key from matching.
     */
    @SerializedName("fileid")
    private String fileId;
    @SerializedName("filename")
    private String fileName;
    /**
     * Held as int, so a size above 2147483647, for example 3000000000, makes Gson throw
     * JsonSyntaxException for the whole entry.
     */
    @SerializedName("filesize")
    private int fileSize;
    @SerializedName("fileurl")
    private String fileUrl;
    /**
     * Both times are long, so values beyond the int range, such as 1500000000000, parse without
     * overflow.
     */
    @SerializedName("createdTime")
    private long createdTime;
    @SerializedName("lastModified")
    private long lastModified;
    @SerializedName("playDuration")
    private int playDuration;
    @SerializedName("videoView")
    private int videoView;
    @SerializedName("flowSize")
    private int flowSize;
    @SerializedName("videoCoverImage")
    private String videoCoverImage;
    @SerializedName("scratchEnable")
    private String scratchEnable;
    /**
     * Has no SerializedName, so Gson matches it by field name: it stays null unless the JSON has a
     * videoVO key or setVideoVO is called.
     */
    private PolyvVideoVO videoVO;
    
    public String getCurriculumId() {
        return curriculumId;
    }
    
    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }
    
    public String getCurriculumType() {
        return curriculumType;
    }
    
    public void setCurriculumType(String curriculumType) {
        this.curriculumType = curriculumType;
    }
    
    public int getCourseId() {
        return courseId;
    }
    
    public void setCourseId(int courseId) {
        this.courseId = courseId;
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
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public int getOrdered() {
        return ordered;
    }
    
    public void setOrdered(int ordered) {
        this.ordered = ordered;
    }
    
    public String getStatus() {
        return status;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public String getIsFree() {
        return isFree;
    }
    
    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }
    
    public int getHasVideo() {
        return hasVideo;
    }
    
    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }
    
    public String getVideoId() {
        return videoId;
    }
    
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
    
    public int getVideoDuration() {
        return videoDuration;
    }
    
    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }
    
    public int getHasFile() {
        return hasFile;
    }
    
    public void setHasFile(int hasFile) {
        this.hasFile = hasFile;
    }
    
    public String getFileId() {
        return fileId;
    }
    
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
    
    public String getFileName() {
        return fileName;
    }
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    public int getFileSize() {
        return fileSize;
    }
    
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
    
    public String getFileUrl() {
        return fileUrl;
    }
    
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
    
    public long getCreatedTime() {
        return createdTime;
    }
    
    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
    
    public long getLastModified() {
        return lastModified;
    }
    
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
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
    
    public String getVideoCoverImage() {
        return videoCoverImage;
    }
    
    public void setVideoCoverImage(String videoCoverImage) {
        this.videoCoverImage = videoCoverImage;
    }
    
    public String getScratchEnable() {
        return scratchEnable;
    }
    
    public void setScratchEnable(String scratchEnable) {
        this.scratchEnable = scratchEnable;
    }
    
    public PolyvVideoVO getVideoVO() {
        return videoVO;
    }
    
    public void setVideoVO(PolyvVideoVO videoVO) {
        this.videoVO = videoVO;
    }
}
