/*
 * Mutable holder for one course, cart line or checkout entry, Serializable so whole instances can
 * be stored in a Bundle or Intent extra. Numeric fields are mixed: kcMoney and num are Strings,
 * while couMoney, price and shTotal are doubles and selectState is an int, so unset numbers read
 * as 0 rather than null. A single class serves several record shapes, so each instance has only
 * some fields set.
 */
package zff.zczh.fy1.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程/商品：课程分类与课程列表、课程详情、购物车与结算
 */
public class ProductBean implements Serializable {
    private String englishi;
    private String kcImage;
    private String id;
    private String kcId;
    private String kcSortid;
    private String kcName;
    private String kcMoney;
    private String kcKdtotal;
    private String txtId;
    private String title;
    /**
     * For an instance to serialize, the List put here must itself be serializable, such as an
     * ArrayList; setSubTitles keeps the reference it is given.
     */
    private List<String> subTitles;
    private String couId;
    private String abbreviation;
    /**
     * Primitive double, so a course with no value set reads as 0.0.
     */
    private double couMoney;
    private String image;
    /**
     * price and shTotal are doubles, so totals can be summed directly; for example, two lines of
     * 19.9 add up to about 39.8, with the usual binary floating-point rounding.
     */
    private double price;
    private String num;
    private String imageSlt;
    /**
     * An int that defaults to 0; it is independent of isSelected, and changing one does not update
     * the other.
     */
    private int selectState;
    private String shId;
    private double shTotal;
    /**
     * isSelected is a String set separately from selectState; this class keeps no rule between the
     * two.
     */
    private String isSelected;

    public String getEnglishi() {
        return englishi;
    }

    public void setEnglishi(String englishi) {
        this.englishi = englishi;
    }

    public String getKcImage() {
        return kcImage;
    }

    public void setKcImage(String kcImage) {
        this.kcImage = kcImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKcId() {
        return kcId;
    }

    public void setKcId(String kcId) {
        this.kcId = kcId;
    }

    public void setKcSortid(String kcSortid) {
        this.kcSortid = kcSortid;
    }

    public void setKcName(String kcName) {
        this.kcName = kcName;
    }

    public void setKcMoney(String kcMoney) {
        this.kcMoney = kcMoney;
    }

    public void setKcKdtotal(String kcKdtotal) {
        this.kcKdtotal = kcKdtotal;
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

    public List<String> getSubTitles() {
        return subTitles;
    }

    public void setSubTitles(List<String> subTitles) {
        this.subTitles = subTitles;
    }

    public String getCouId() {
        return couId;
    }

    public void setCouId(String couId) {
        this.couId = couId;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setCouMoney(double couMoney) {
        this.couMoney = couMoney;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setImageSlt(String imageSlt) {
        this.imageSlt = imageSlt;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    public String getShId() {
        return shId;
    }

    public void setShId(String shId) {
        this.shId = shId;
    }

    public double getShTotal() {
        return shTotal;
    }

    public void setShTotal(double shTotal) {
        this.shTotal = shTotal;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }
}
