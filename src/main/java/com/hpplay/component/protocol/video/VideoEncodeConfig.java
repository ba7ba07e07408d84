/*
 * Holds the requested video size, a secondary size and state codes, and declares abstract getters
 * that subclasses implement for encoder settings, status flags and the stream source.
 * adjustResolution reconciles the requested size with the secondary size and writes the result
 * back into width and height, so the secondary size must be set before it is called. Its result
 * always has the larger side as width.
 */
package com.hpplay.component.protocol.video;

import com.hpplay.component.protocol.stream.StreamSource;

public abstract class VideoEncodeConfig {
    
    //状态
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 10;
    public static final int STATE_STOPPED = 11;
    public static final int STATE_ERROR = 12;
    
    
    public int width;
    public int height;
    
    //实际的数值，可能和上面不同，（比如1920*980 会被自动调整为 1920*1080)
    public int targetWidth;
    public int targetHeight;
    
    //用于动态调整
    public int secondWidth;
    public int secondHeight;
    
    /**
     * "video/avc" is the H.264 MIME type, used unless a caller changes it.
     */
    public String mimeType = "video/avc";
    
    public void adjustResolution() {
        targetWidth = width;
        targetHeight = height;
        // Only the longer side of each size is compared, so a portrait and a landscape size
        // compare the same.
        int possibleWidth = (width > height ? width : height);
        int secondPossibleWidth = (secondWidth > secondHeight ? secondWidth : secondHeight);
        // For example, 2560x1440 against a secondary size of 1080x1920 gives 2560 > 1920, so the
        // target becomes 1920x1080.
        if (possibleWidth > secondPossibleWidth) {//调整后实际尺寸比配置大
            if (secondHeight > secondWidth) {
                targetWidth = secondHeight;
                targetHeight = secondWidth;
            } else {
                targetWidth = secondWidth;
                targetHeight = secondHeight;
            }
        } else {//有一些限制条件
            // Only a longer side of exactly 1280 or 1920 maps to a fixed 16:9 size.
            switch (possibleWidth) {
                case 1280:{
                    targetWidth = 1280;
                    targetHeight = 720;
                    break;
                }
                case 1920: {//这种情况是:原始宽高是 1080*1920 竖屏时，实际编码的是 1920*1080
                    targetWidth = 1920;
                    targetHeight = 1080;
                    break;
                }
                // For example, 900x1600 against a secondary size of 1920x1080 falls here and
                // yields 1920x1080.
                default: {
                    if (secondHeight > secondWidth) {
                        targetWidth = secondHeight;
                        targetHeight = secondWidth;
                    } else {
                        targetWidth = secondWidth;
                        targetHeight = secondHeight;
                    }
                }
            }
        }
        //回写到宽高
        width = targetWidth;
        height = targetHeight;
    }
    
    
    public abstract int getParamInt(int key);
    
    public abstract void setRotation(int rotation);
    
    public abstract boolean isSupported(String key);
    
    public abstract boolean isReady();
    
    public abstract int getMode();
    
    public abstract void setMode(int mode);
    
    public abstract boolean isRunning();
    
    public abstract boolean isPaused();
    
    public abstract boolean isStopped();
    
    public abstract boolean isEnabled();
    
    public abstract boolean isConnected();
    
    public abstract boolean isSecure();
    
    public abstract boolean isLive();
    
    public abstract boolean isEncrypted();
    
    public abstract double getScale();
    
    public abstract int getBitrate();
    
    public abstract int getFrameRate();
    
    public abstract int getKeyFrameInterval();
    
    public abstract int getProfile();
    
    public abstract StreamSource getSource();
    
    public abstract int getLatency();
    
    public abstract String getName();
    
    public abstract String getUrl();
    
    public abstract void reset();
}
