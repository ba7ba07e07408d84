/*
 * Main-thread Handler that delivers GifDrawable events through a weak reference only, so queued
 * messages never keep the drawable alive and are dropped once it is collected. A what of
 * MSG_TYPE_INVALIDATION (-1) invalidates the drawable; any other what goes to every listener's
 * onAnimationCompleted as its argument.
 */
package pl.droidsonroids.gif;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class w extends Handler {

    static final int MSG_TYPE_INVALIDATION = -1;
    private final WeakReference<GifDrawable> mDrawableRef;

    public w(GifDrawable drawable) {
        super(Looper.getMainLooper());
        mDrawableRef = new WeakReference<>(drawable);
    }

    @Override
    public void handleMessage(Message msg) {
        final GifDrawable drawable = mDrawableRef.get();
        if (drawable == null) {
            //was already GCed
            return;
        }
        if (msg.what == MSG_TYPE_INVALIDATION) {
            drawable.invalidateSelf();
        } else {
            for (AnimationListener listener : drawable.mListeners) {
                listener.onAnimationCompleted(msg.what);
            }
        }
    }
}
