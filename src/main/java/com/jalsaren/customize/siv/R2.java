/*
 * Groups integer resource ids for the SImageView library into nested constant-only classes, one
 * per resource kind. The styleable class pairs an array of attribute ids with index constants that
 * point into it.
 */
package com.jalsaren.customize.siv;

/**
 * Resource ids of the SImageView library.
 */
public final class R2 {

    /**
     * The private constructor, repeated in each nested class, keeps these holders from being
     * instantiated.
     */
    private R2() {}

    public static final class attr {
        public static final int border_color=0x7f04003e;
        public static final int border_width=0x7f04003f;
        public static final int displayType=0x7f040086;
        public static final int img=0x7f0400c3;
        public static final int scaleType=0x7f040138;
        private attr() {}
    }

    public static final class id {
        public static final int center_crop=0x7f09005e;
        public static final int center_inside=0x7f090060;
        public static final int circle=0x7f090069;
        public static final int five_pointed_star=0x7f090098;
        public static final int fix_XY=0x7f090099;
        public static final int oval=0x7f090153;
        public static final int rect=0x7f090186;
        public static final int round_rect=0x7f0901ad;
        private id() {}
    }

    public static final class string {
        public static final int app_name=0x7f0d0022;
        private string() {}
    }

    public static final class styleable {
        /**
         * Holds the same ids as the attr fields, in the order border_color, border_width,
         * displayType, img, scaleType; the index constants below depend on this order.
         */
        public static final int[] SImageView = { 0x7f04003e, 0x7f04003f, 0x7f040086, 0x7f0400c3, 0x7f040138 };
        public static final int SImageView_border_color = 0;
        public static final int SImageView_border_width = 1;
        /**
         * For example, SImageView[2] is 0x7f040086, equal to attr.displayType.
         */
        public static final int SImageView_displayType = 2;
        public static final int SImageView_img = 3;
        public static final int SImageView_scaleType = 4;
        private styleable() {}

    }
}
