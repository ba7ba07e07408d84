/*
 * Immutable holder for image processing settings: a scaling mode plus width, height, quality and
 * format, all kept as strings, set once in the constructor and only read afterwards.
 */
package com.pridelix.wcs.android.entity;

/**
 * 图片处理(imageView2)的参数，宽、高、质量、格式为空时不传
 */
public class ImageOptions {

    public enum Mode {
        FIT("0"),   // 等比缩放到宽高之内
        EXACT("1"); // 缩放到指定宽高

        /**
         * Each Mode carries a fixed string code, 0 or 1, which getValue returns.
         */
        private final String value;

        Mode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private Mode mode;
    private String width;
    private String height;
    private String quality;
    private String format;

    /**
     * No checking happens here; null or empty values are stored as given, and the reader decides
     * whether to skip them.
     */
    public ImageOptions(Mode mode, String width, String height, String quality, String format) {
        this.mode = mode;
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.format = format;
    }

    public Mode getMode() {
        return mode;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getQuality() {
        return quality;
    }

    public String getFormat() {
        return format;
    }
}
