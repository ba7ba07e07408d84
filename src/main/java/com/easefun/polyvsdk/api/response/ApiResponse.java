package com.easefun.polyvsdk.api.response;

/**
 * Response envelope: code, status and message sit beside a payload of type T. data stays null
 * until set.
 */
public class ApiResponse<T> {
    
    @com.c.b.a.c_2(a = "code")
    private int code;
    @com.c.b.a.c_2(a = "status")
    private String status;
    @com.c.b.a.c_2(a = "message")
    private String message;
    @com.c.b.a.c_2(a = "data")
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
