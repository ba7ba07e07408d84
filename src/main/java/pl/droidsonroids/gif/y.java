package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.Callback;
import android.support.annotation.af;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callback using a list of weak java references to its owners and delegating the received callbacks to them.
 */
public class y implements Callback {

    private final CopyOnWriteArrayList<a_2> a = new CopyOnWriteArrayList<>();

    private final boolean b;

    /**
     * @param useViewInvalidate If true, callbacks that are {@link View}s get {@link View#invalidate()}
     *                          instead of {@link Callback#invalidateDrawable(Drawable)}
     */
    public y(boolean useViewInvalidate) {
        super();
        this.b = useViewInvalidate;
    }

    /**
     * Create a callback that always delegates {@link Callback#invalidateDrawable(Drawable)}
     */
    public y() {
        this(false);
    }

    @Override
    public void invalidateDrawable(@af Drawable who) {
        for (int i = 0; i < a.size(); i++) {
            final a_2 weakCallback = a.get(i);
            final Callback callback = weakCallback.get();
            if (callback != null) {
                if (b && callback instanceof View) {
                    ((View) callback).invalidate();
                } else {
                    callback.invalidateDrawable(who);
                }
            } else {
                a.remove(weakCallback);
                i--;
            }
        }
    }

    @Override
    public void scheduleDrawable(@af Drawable who, @af Runnable what, long when) {
        for (int i = 0; i < a.size(); i++) {
            final a_2 weakCallback = a.get(i);
            final Callback callback = weakCallback.get();
            if (callback != null) {
                callback.scheduleDrawable(who, what, when);
            } else {
                a.remove(weakCallback);
                i--;
            }
        }
    }

    @Override
    public void unscheduleDrawable(@af Drawable who, @af Runnable what) {
        for (int i = 0; i < a.size(); i++) {
            final a_2 weakCallback = a.get(i);
            final Callback callback = weakCallback.get();
            if (callback != null) {
                callback.unscheduleDrawable(who, what);
            } else {
                a.remove(weakCallback);
                i--;
            }
        }
    }

    /**
     * Add a {@link Callback} to the the list.
     *
     * @param cb The {@link Callback} to add.
     */
    public void a(Callback cb) {
        for (int i = 0; i < a.size(); i++) {
            final a_2 weakCallback = a.get(i);
            if (weakCallback.get() == null) {
                a.remove(weakCallback);
                i--;
            }
        }
        a.addIfAbsent(new a_2(cb));
    }

    /**
     * Remove a {@link Callback} from the list.
     *
     * @param cb The {@link Callback} to remove.
     */
    public void b(Callback cb) {
        for (int i = 0; i < a.size(); i++) {
            final a_2 weakCallback = a.get(i);
            final Callback callback = weakCallback.get();
            if (callback == null || callback == cb) {
                a.remove(weakCallback);
                i--;
            }
        }
    }

    static final class a_2 extends WeakReference<Callback> {

        a_2(Callback drawable) {
            super(drawable);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            a_2 callback = (a_2) o;
            Callback myCallback = get();
            Callback otherCallback = callback.get();
            return myCallback == otherCallback;
        }

        @Override
        public int hashCode() {
            Callback c = get();
            return c != null ? c.hashCode() : 0;
        }
    }
}
