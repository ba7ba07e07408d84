/*
 * Pairs a loaded drawable with the byte count that the image memory cache charges for it.
 */
package com.easefun.polyvsdk.image;

import android.graphics.drawable.Drawable;

public class DrawableEntry {
    Drawable drawable;
    /**
     * Bytes counted against the memory cache limit; the cache's sizeOf reads this value.
     */
    long size;

    public DrawableEntry(Drawable drawable, long size){
        this.drawable = drawable;
        this.size = size;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
