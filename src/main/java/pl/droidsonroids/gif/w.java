package pl.droidsonroids.gif;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class w extends Handler {

    static final int a = -1;
    private final WeakReference<GifDrawable> b;

    public w(GifDrawable drawable) {
        super(Looper.getMainLooper());
        b = new WeakReference<>(drawable);
    }

    @Override
    public void handleMessage(Message msg) {
        final GifDrawable drawable = b.get();
        if (drawable == null) {
            //was already GCed
            return;
        }
        if (msg.what == a) {
            drawable.invalidateSelf();
        } else {
            for (a_2 listener : drawable.g) {
                listener.a(msg.what);
            }
        }
    }
}
