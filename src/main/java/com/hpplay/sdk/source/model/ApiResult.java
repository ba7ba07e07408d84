/*
 * Plain field holder; the numbers default to zero and the strings to null.
 */
package com.hpplay.sdk.source.model;

/**
 * TV meeting info: status, meeting code and name, number of users.
 */
public class ApiResult {
    public int status;
    public String code;
    public String name;
    public int count;
}
