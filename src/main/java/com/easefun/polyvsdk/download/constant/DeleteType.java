package com.easefun.polyvsdk.download.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 删除类型：0 视频，1 音频，2 PPT
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DeleteType {
}
