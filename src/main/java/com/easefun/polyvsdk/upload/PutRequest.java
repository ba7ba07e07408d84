package com.easefun.polyvsdk.upload;

import org.apache.http.client.methods.HttpPut;

/**
 * 续传数据的PUT请求
 */
public class PutRequest extends HttpPut {
    public PutRequest(String uri) {
        super(uri);
    }
}
