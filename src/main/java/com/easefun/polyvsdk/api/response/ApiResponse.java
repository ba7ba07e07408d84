/*
 * Holds one API reply: Gson fills code, status and message from the keys of the same names, and
 * fills data from the data key as a payload of type T.
 */
package com.easefun.polyvsdk.api.response;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    
    @SerializedName("code")
    private int code;
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Gson can build a T here only when the reply is parsed through a Type that names T, such as a
     * TypeToken.
     */
    @SerializedName("data")
    private T data;
    
    
    public int getCode() {
        return code;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public String getStatus() {
        return status;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public String getMessage() {
        return message;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    public T getData() {
        return data;
    }
    
    public void setData(T data) {
        this.data = data;
    }
}
