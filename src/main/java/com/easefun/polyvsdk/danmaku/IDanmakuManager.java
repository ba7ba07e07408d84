package com.easefun.polyvsdk.danmaku;

/**
 * 弹幕管理
 */
public interface IDanmakuManager {
}
