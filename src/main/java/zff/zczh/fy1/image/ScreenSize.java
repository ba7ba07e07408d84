/*
 * Holds the screen width and height in pixels as static fields; both read 0 until assigned.
 */
package zff.zczh.fy1.image;

/**
 * 屏幕尺寸（像素），由答题页写入
 */
public class ScreenSize {
    public static int width;
    public static int height;
}
