package com.hpplay.sdk.source.callback;

import android.view.Display;
import android.widget.VideoView;

/**
 * VideoView 提供者接口
 */
public interface VideoViewProvider {
    /**
     * 创建 VideoView
     *
     * @param textureId 纹理 id
     * @param display   显示设备
     * @return videoView
     */
    VideoView createView(int textureId, Display display);
}
