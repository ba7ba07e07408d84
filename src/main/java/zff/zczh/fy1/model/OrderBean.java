/*
 * Mutable holder for order, order-line, promotion-flow and member records; one class serves all of
 * them, so any instance has only some fields set. Values are Strings except orTotal, which is a
 * double, and items and itemList, which nest further OrderBean instances. The fields come in
 * parallel groups (order*, or*, tg* and unprefixed) with no link between them: a value set through
 * one group's setter is never visible through another group's getter, so callers must read the
 * same group they filled.
 */
package zff.zczh.fy1.model;

import java.util.List;

/**
 * 订单、订单中的课程、推广收支流水、推广会员
 */
public class OrderBean {
    private String orderId;
    private String orderNumber;
    /**
     * paidTotal and pointsTotal are Strings, so amounts such as "19.90" need parsing before any
     * sum.
     */
    private String paidTotal;
    private String pointsTotal;
    /**
     * state and time are separate from orderState/orderTime and orState/orTime; setting one does
     * not fill the others.
     */
    private String state;
    private String time;
    private String courseId;
    private String txtId;
    private String statusDesc;
    private String abbreviation;
    private String imageThumb;
    private String itemTxtId;
    private String courseName;
    private String courseImage;
    private String tip;
    /**
     * couMoney is a String here, whereas ProductBean keeps a double under the same name;
     * converting between them needs an explicit parse.
     */
    private String couMoney;
    /**
     * Holds nested OrderBean entries; setItems keeps the list reference it is given and the field
     * is null until set.
     */
    private List<OrderBean> items;
    private String actualTotal;
    private String orderState;
    private String orderTime;
    private String orderCourseId;
    private String orderTextId;
    private String textId;
    private String courseMoney;
    /**
     * A second nested list, independent of items; filling one leaves the other null.
     */
    private List<OrderBean> itemList;
    private String orId;
    private String orNumber;
    /**
     * A primitive double, so an unset total reads as 0.0 and cannot be told apart from a real
     * zero, unlike the String fields, which stay null.
     */
    private double orTotal;
    private String orSfTotal;
    private String orJifTotal;
    private String orState;
    private String orTime;
    private String orKcId;
    private String orTxtId;
    private String imageSlt;
    private String kcName;
    private String kcImage;
    private String tgFlows;
    /**
     * The tg group (tgFlows, tgContent, tgPayment, tgTime, tgFlowsDesc) mirrors flows, content,
     * payment and flowsDesc; each group is read back only through its own getters.
     */
    private String tgContent;
    private String tgPayment;
    private String tgTime;
    private String tgFlowsDesc;
    private String flows;
    private String content;
    /**
     * payment is a String; amounts must be parsed before they are totalled.
     */
    private String payment;
    private String flowsDesc;
    private String id;
    private String name;
    private String phone;
    /**
     * totalClass is a String, so a value such as "3" must be parsed before it is used as a number.
     */
    private String totalClass;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPaidTotal(String paidTotal) {
        this.paidTotal = paidTotal;
    }

    public void setPointsTotal(String pointsTotal) {
        this.pointsTotal = pointsTotal;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setTxtId(String txtId) {
        this.txtId = txtId;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public void setItemTxtId(String itemTxtId) {
        this.itemTxtId = itemTxtId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseImage() {
        return courseImage;
    }

    public void setCourseImage(String courseImage) {
        this.courseImage = courseImage;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getCouMoney() {
        return couMoney;
    }

    public void setCouMoney(String couMoney) {
        this.couMoney = couMoney;
    }

    public List<OrderBean> getItems() {
        return items;
    }

    public void setItems(List<OrderBean> items) {
        this.items = items;
    }

    public void setActualTotal(String actualTotal) {
        this.actualTotal = actualTotal;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderCourseId(String orderCourseId) {
        this.orderCourseId = orderCourseId;
    }

    public void setOrderTextId(String orderTextId) {
        this.orderTextId = orderTextId;
    }

    public void setTextId(String textId) {
        this.textId = textId;
    }

    public String getCourseMoney() {
        return courseMoney;
    }

    public void setCourseMoney(String courseMoney) {
        this.courseMoney = courseMoney;
    }

    public List<OrderBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<OrderBean> itemList) {
        this.itemList = itemList;
    }

    public String getOrId() {
        return orId;
    }

    public void setOrId(String orId) {
        this.orId = orId;
    }

    public String getOrNumber() {
        return orNumber;
    }

    public void setOrNumber(String orNumber) {
        this.orNumber = orNumber;
    }

    public double getOrTotal() {
        return orTotal;
    }

    public void setOrTotal(double orTotal) {
        this.orTotal = orTotal;
    }

    public void setOrSfTotal(String orSfTotal) {
        this.orSfTotal = orSfTotal;
    }

    public void setOrJifTotal(String orJifTotal) {
        this.orJifTotal = orJifTotal;
    }

    public String getOrState() {
        return orState;
    }

    public void setOrState(String orState) {
        this.orState = orState;
    }

    public String getOrTime() {
        return orTime;
    }

    public void setOrTime(String orTime) {
        this.orTime = orTime;
    }

    public void setOrKcId(String orKcId) {
        this.orKcId = orKcId;
    }

    public void setOrTxtId(String orTxtId) {
        this.orTxtId = orTxtId;
    }

    public void setImageSlt(String imageSlt) {
        this.imageSlt = imageSlt;
    }

    public String getKcName() {
        return kcName;
    }

    public void setKcName(String kcName) {
        this.kcName = kcName;
    }

    public String getKcImage() {
        return kcImage;
    }

    public void setKcImage(String kcImage) {
        this.kcImage = kcImage;
    }

    public void setTgFlows(String tgFlows) {
        this.tgFlows = tgFlows;
    }

    public String getTgContent() {
        return tgContent;
    }

    public void setTgContent(String tgContent) {
        this.tgContent = tgContent;
    }

    public String getTgPayment() {
        return tgPayment;
    }

    public void setTgPayment(String tgPayment) {
        this.tgPayment = tgPayment;
    }

    public String getTgTime() {
        return tgTime;
    }

    public void setTgTime(String tgTime) {
        this.tgTime = tgTime;
    }

    public String getTgFlowsDesc() {
        return tgFlowsDesc;
    }

    public void setTgFlowsDesc(String tgFlowsDesc) {
        this.tgFlowsDesc = tgFlowsDesc;
    }

    public void setFlows(String flows) {
        this.flows = flows;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getFlowsDesc() {
        return flowsDesc;
    }

    public void setFlowsDesc(String flowsDesc) {
        this.flowsDesc = flowsDesc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTotalClass() {
        return totalClass;
    }

    public void setTotalClass(String totalClass) {
        this.totalClass = totalClass;
    }
}
