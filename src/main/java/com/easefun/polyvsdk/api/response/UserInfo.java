/*
 * Holds a user-profile reply: code, status and message, plus a nested data object with contact
 * details, ids, a float balance and a login type. Both toString methods print all fields.
 */
package com.easefun.polyvsdk.api.response;

/**
 * @Description 用户信息返回实体类
 */
public class UserInfo {

    public UserData data;
    public String message;
    public String status;
    public int code;

    /**
     * Non-static inner class, so each UserData needs an enclosing UserInfo.
     */
    public class UserData {
        public String email;
        public String nickname;
        /**
         * payBalance is a float: it reads 0.0 when unset and stores decimal amounts only
         * approximately.
         */
        public float payBalance;
        public String userId;
        public String avatar;
        public String schoolId;
        public String mobile;
        public String loginType;

        @Override
        public String toString() {
            return "Data{" +
                    "email='" + email + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", pay_blance=" + payBalance +
                    ", user_id='" + userId + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", school_id='" + schoolId + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", login_type='" + loginType + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "PolyvUserInfo{" +
                "data=" + data +
                ", message='" + message + '\'' +
                ", status='" + status + '\'' +
                ", code=" + code +
                '}';
    }
}
