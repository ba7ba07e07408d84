/*
 * Mutable holder for one category, chapter, practice-record or question entry; a single class
 * serves every record shape, so any instance has only some fields set and the rest stay null.
 * Every field is a String except children. Nesting NodeBean lists through children lets one
 * instance form a tree with any number of levels.
 */
package zff.zczh.fy1.model;

import java.util.List;

/**
 * 题库与视频分类：视频分类、题库章节、练习记录、试题与答题卡
 */
public class NodeBean {
    private String sortName;
    private String sortId;
    private String videoImg;
    private String setnum;
    /**
     * The getter and setter are named getVCount and setVCount; callers use those names, not
     * vCount.
     */
    private String vCount;
    /**
     * Filled with optString in VideoList1Activity, so a missing v_time arrives as an empty string,
     * not null.
     */
    private String vTime;
    private String txtId;
    private String title;
    private String txtTitle;
    private String parentTitle;
    private String sectionId;
    /**
     * setChildren keeps the list reference it is given, so later changes to that list are seen
     * through this node; the field is null until set.
     */
    private List<NodeBean> children;
    private String cornerLabel;
    private String subId;
    private String subCont;
    /**
     * Accessed through getQId and setQId.
     */
    private String qId;
    private String aid;
    private String form;
    private String userId;
    private String doTime;
    private String subsFrom;
    private String subTitle;
    /**
     * count, testTrue, testFalse and notDo are Strings, so a value such as "12" must be parsed
     * before it is added or compared as a number.
     */
    private String count;
    private String testTrue;
    private String testFalse;
    private String notDo;
    private String rightKey;
    private String distinguish;
    private String choices;
    private String done;
    private String stTrue;
    private String current;
    /**
     * state is set and read as plain text; no values are checked or restricted here.
     */
    private String state;

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getSetnum() {
        return setnum;
    }

    public void setSetnum(String setnum) {
        this.setnum = setnum;
    }

    public String getVCount() {
        return vCount;
    }

    public void setVCount(String vCount) {
        this.vCount = vCount;
    }

    public String getVTime() {
        return vTime;
    }

    public void setVTime(String vTime) {
        this.vTime = vTime;
    }

    public String getTxtId() {
        return txtId;
    }

    public void setTxtId(String txtId) {
        this.txtId = txtId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxtTitle() {
        return txtTitle;
    }

    public void setTxtTitle(String txtTitle) {
        this.txtTitle = txtTitle;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setChildren(List<NodeBean> children) {
        this.children = children;
    }

    public String getCornerLabel() {
        return cornerLabel;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setSubCont(String subCont) {
        this.subCont = subCont;
    }

    public String getQId() {
        return qId;
    }

    public void setQId(String qId) {
        this.qId = qId;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDoTime() {
        return doTime;
    }

    public void setDoTime(String doTime) {
        this.doTime = doTime;
    }

    public String getSubsFrom() {
        return subsFrom;
    }

    public void setSubsFrom(String subsFrom) {
        this.subsFrom = subsFrom;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTestTrue() {
        return testTrue;
    }

    public void setTestTrue(String testTrue) {
        this.testTrue = testTrue;
    }

    public String getTestFalse() {
        return testFalse;
    }

    public void setTestFalse(String testFalse) {
        this.testFalse = testFalse;
    }

    public void setNotDo(String notDo) {
        this.notDo = notDo;
    }

    public void setRightKey(String rightKey) {
        this.rightKey = rightKey;
    }

    public void setDistinguish(String distinguish) {
        this.distinguish = distinguish;
    }

    public void setChoices(String choices) {
        this.choices = choices;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public void setStTrue(String stTrue) {
        this.stTrue = stTrue;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getState() {
        return state;
    }
}
