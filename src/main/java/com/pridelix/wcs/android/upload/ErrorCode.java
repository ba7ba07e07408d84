/*
 * Maps numeric error codes to fixed messages; fromCode scans every constant and falls back to
 * UNKOWN for any code not listed.
 */
package com.pridelix.wcs.android.upload;

 enum ErrorCode {
    FILE_NOT_FOUND(1001, "文件不存在。"),
    UNKOWN(4000, "未知异常。"),;
    int code;
    String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static ErrorCode fromCode(int code) {
        for (ErrorCode item : values())
            if (item.code == code)
                return item;

        return UNKOWN;
    }
}
