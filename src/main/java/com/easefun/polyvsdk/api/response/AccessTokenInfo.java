/*
 * Carries an access-token reply in public fields: code, status and message, plus a nested data
 * object with the token pair and expiresIn; both toString methods print every field, and unset
 * ones print as null.
 */
package com.easefun.polyvsdk.api.response;

/**
 * @Description 获取AccessToken返回实体类
 */
@Deprecated
public class AccessTokenInfo {
    public int code;
    public String status;
    public String message;
    public AccessTokenData data;

    /**
     * Non-static inner class, so creating one needs an enclosing AccessTokenInfo instance.
     */
    public class AccessTokenData {
        public int expiresIn;
        public String refreshToken;
        public String accessToken;

        @Override
        public String toString() {
            // Labels use snake_case such as expires_in, not the Java field names.
            return "Data{" +
                    "expires_in=" + expiresIn +
                    ", refresh_token='" + refreshToken + '\'' +
                    ", access_token='" + accessToken + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "PolyvAccessTokenInfo{" +
                "code=" + code +
                ", status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

}
