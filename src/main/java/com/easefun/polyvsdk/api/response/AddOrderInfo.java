/*
 * Holds the reply to creating a purchase order: code, status and message plus a nested Data with
 * the order's ids, amounts, payment and course fields. The PAYMENT constants give payment-type
 * strings, and toString prints the whole order through Data's own toString.
 */
package com.easefun.polyvsdk.api.response;

/**
 * @Description 创建购买订单返回实体类
 */
@Deprecated
public class AddOrderInfo {

    public Data data;
    public String message;
    public String status;
    public int code;

    /**
     * Payment-type strings; paymentType in Data is a plain String, so compare it with equals
     * against these values, not with ==.
     */
    public static final String PAYMENT_ALIPAY = "ALIPAY";
    public static final String PAYMENT_WEIXIN = "WEIXIN";
    public static final String PAYMENT_FREE = "FREE";//免费课程支付方式
    /**
     * Still declared but marked deprecated, so any use of it draws a compiler warning.
     */
    @Deprecated
    public static final String PAYMENT_BALANCE = "BALANCE";

    /**
     * Static nested class, unlike the inner data classes of the other replies, so it can be built
     * without an AddOrderInfo instance.
     */
    public static class Data {
        public String coverImage;
        /**
         * payment and price are floats: they read 0.0 when never set and hold decimal amounts only
         * approximately.
         */
        public float payment;
        public String status;
        public String tradingNote;
        public String tradingName;
        public String categoryId;
        public String orderId;
        public String buyerUserId;
        public String title;
        public float price;
        public String datePaid;
        public String courseType;
        public String paymentType;
        /**
         * isFree is a String, not a boolean, so whatever flag value is set is kept verbatim.
         */
        public String isFree;

        @Override
        public String toString() {
            return "Data{" +
                    "cover_image='" + coverImage + '\'' +
                    ", payment=" + payment +
                    ", status='" + status + '\'' +
                    ", trading_note='" + tradingNote + '\'' +
                    ", trading_name='" + tradingName + '\'' +
                    ", category_id='" + categoryId + '\'' +
                    ", order_id='" + orderId + '\'' +
                    ", buyer_user_id='" + buyerUserId + '\'' +
                    ", title='" + title + '\'' +
                    ", price=" + price +
                    ", date_paid='" + datePaid + '\'' +
                    ", course_type='" + courseType + '\'' +
                    ", payment_type='" + paymentType + '\'' +
                    ", is_free='" + isFree + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "PolyvAddOrderInfo{" +
                "data=" + data +
                ", message='" + message + '\'' +
                ", status='" + status + '\'' +
                ", code=" + code +
                '}';
    }
}
