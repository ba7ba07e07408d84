package com.easefun.polyvsdk.vo;

/**
 * 视频信息
 */
public class PolyvVideoVO {
}
