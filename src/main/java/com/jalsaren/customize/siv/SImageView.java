/*
 * Loads the first of the given URLs into itself through Glide, using the placeholder and error
 * resources set beforehand.
 */
package com.jalsaren.customize.siv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 按网址显示图片：加载中显示占位图，网址为空或加载失败显示错误图。
 * 现有调用只传一个网址，显示第一个网址的图片。
 */
public class SImageView extends ImageView {
    /**
     * Both resource ids stay 0 until their setters run, and they are read only when setImageUrls
     * builds its request, so set them first.
     */
    int placeholderRes;
    int errorRes;

    public SImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SImageView setPlaceholderImage(int resId) {
        placeholderRes = resId;
        return this;
    }

    public SImageView setErrorImage(int resId) {
        errorRes = resId;
        return this;
    }

    public void setImageUrls(String... urls) {
        // Only urls[0] is used; calling with no arguments throws ArrayIndexOutOfBoundsException
        // before Glide is reached.
        Glide.with(getContext()).load(urls[0])
                .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes))
                .into(this);
    }
}
