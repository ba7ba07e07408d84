package com.easefun.polyvsdk.screenshot;

/**
 * 视频截图
 */
public interface ScreenshotTask {
}
