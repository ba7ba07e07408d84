/*
 * Plain mutable holder that one home-page record at a time is copied into. All values are Strings,
 * stored exactly as passed to the setters. One class covers the banner, icon, course and article
 * records, so a given instance has only the fields its record uses set, and the rest stay null.
 */
package zff.zczh.fy1.model;

/**
 * 首页数据：轮播图、图标导航、课程、资讯
 */
public class InfoBean {
    private String id;
    private String image;
    private String url;
    private String kcId;
    private String kcPLogo;
    private String kcEnglishi;
    private String kcName;
    private String kcImage;
    /**
     * Kept as a String like the other fields, so a value such as "19.9" has to be parsed before
     * any arithmetic.
     */
    private String kcMoney;
    private String kcKdtotal;
    /**
     * txtId, title, articleUrl and time are set independently of the kc fields; nothing in the
     * class links one group to the other.
     */
    private String txtId;
    private String title;
    private String articleUrl;
    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKcId() {
        return kcId;
    }

    public void setKcId(String kcId) {
        this.kcId = kcId;
    }

    public String getKcPLogo() {
        return kcPLogo;
    }

    public void setKcPLogo(String kcPLogo) {
        this.kcPLogo = kcPLogo;
    }

    public String getKcEnglishi() {
        return kcEnglishi;
    }

    public void setKcEnglishi(String kcEnglishi) {
        this.kcEnglishi = kcEnglishi;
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

    public void setKcMoney(String kcMoney) {
        this.kcMoney = kcMoney;
    }

    public String getKcKdtotal() {
        return kcKdtotal;
    }

    public void setKcKdtotal(String kcKdtotal) {
        this.kcKdtotal = kcKdtotal;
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

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
