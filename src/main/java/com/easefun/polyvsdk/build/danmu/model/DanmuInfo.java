/*
 * A plain holder for one server comment. Every field is a public String, including size and
 * colour, and none is converted here.
 */
package com.easefun.polyvsdk.build.danmu.model;

/**
 * 服务器返回的一条弹幕
 */
public class DanmuInfo {
    public String time;
    public String fontMode;
    public String fontSize;
    public String fontColor;
    public String msg;
    public String timestamp;
}
