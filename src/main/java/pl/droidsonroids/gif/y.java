/*
 * Fans one Drawable.Callback out to several owners held by weak reference, so a drawable shared by
 * many views does not keep them alive. Every dispatch method, and also addView and removeView,
 * walks the list, forwards to live callbacks and prunes cleared references as it goes. Duplicates
 * are prevented because CallbackWeakReference.equals compares the referents.
 */
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.Callback;
import android.support.annotation.NonNull;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callback using a list of weak java references to its owners and delegating the received callbacks to them.
 */
public class y implements Callback {

    /**
     * Writes copy the backing array, so a writer never leaves a half-updated list for another
     * thread to read.
     */
    private final CopyOnWriteArrayList<CallbackWeakReference> mCallbacks = new CopyOnWriteArrayList<>();

    /**
     * When true, View owners get a full invalidate(), which redraws them even if they don't treat
     * this drawable as their own for invalidateDrawable.
     */
    private final boolean mUseViewInvalidate;

    /**
     * @param useViewInvalidate If true, callbacks that are {@link View}s get {@link View#invalidate()}
     *                          instead of {@link Callback#invalidateDrawable(Drawable)}
     */
    public y(boolean useViewInvalidate) {
        super();
        this.mUseViewInvalidate = useViewInvalidate;
    }

    /**
     * Create a callback that always delegates {@link Callback#invalidateDrawable(Drawable)}
     */
    public y() {
        this(false);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        for (int i = 0; i < mCallbacks.size(); i++) {
            final CallbackWeakReference weakCallback = mCallbacks.get(i);
            final Callback callback = weakCallback.get();
            if (callback != null) {
                if (mUseViewInvalidate && callback instanceof View) {
                    ((View) callback).invalidate();
                } else {
                    callback.invalidateDrawable(who);
                }
            } else {
                // A removal shifts later entries down, so i steps back to revisit the same index.
                // Example: with [A, cleared, B], i=1 removes the cleared entry, i becomes 0, and
                // the loop's i++ lands on B at index 1.
                mCallbacks.remove(weakCallback);
                i--;
            }
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        for (int i = 0; i < mCallbacks.size(); i++) {
            final CallbackWeakReference weakCallback = mCallbacks.get(i);
            final Callback callback = weakCallback.get();
            if (callback != null) {
                callback.scheduleDrawable(who, what, when);
            } else {
                mCallbacks.remove(weakCallback);
                i--;
            }
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        for (int i = 0; i < mCallbacks.size(); i++) {
            final CallbackWeakReference weakCallback = mCallbacks.get(i);
            final Callback callback = weakCallback.get();
            if (callback != null) {
                callback.unscheduleDrawable(who, what);
            } else {
                mCallbacks.remove(weakCallback);
                i--;
            }
        }
    }

    /**
     * Add a {@link Callback} to the the list.
     *
     * @param cb The {@link Callback} to add.
     */
    public void addView(Callback cb) {
        for (int i = 0; i < mCallbacks.size(); i++) {
            final CallbackWeakReference weakCallback = mCallbacks.get(i);
            if (weakCallback.get() == null) {
                mCallbacks.remove(weakCallback);
                i--;
            }
        }
        // Cleared entries are pruned first. addIfAbsent then uses equals, so registering the same
        // callback twice keeps a single entry.
        mCallbacks.addIfAbsent(new CallbackWeakReference(cb));
    }

    /**
     * Remove a {@link Callback} from the list.
     *
     * @param cb The {@link Callback} to remove.
     */
    public void removeView(Callback cb) {
        for (int i = 0; i < mCallbacks.size(); i++) {
            final CallbackWeakReference weakCallback = mCallbacks.get(i);
            final Callback callback = weakCallback.get();
            // Also drops any cleared references it meets along the way.
            if (callback == null || callback == cb) {
                mCallbacks.remove(weakCallback);
                i--;
            }
        }
    }

    static final class CallbackWeakReference extends WeakReference<Callback> {

        CallbackWeakReference(Callback drawable) {
            super(drawable);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CallbackWeakReference callback = (CallbackWeakReference) o;
            Callback myCallback = get();
            Callback otherCallback = callback.get();
            // Compares referents by identity, so two cleared references both yield null and
            // compare equal.
            return myCallback == otherCallback;
        }

        @Override
        public int hashCode() {
            Callback c = get();
            // The hash follows the referent and becomes 0 once the referent is cleared.
            return c != null ? c.hashCode() : 0;
        }
    }
}
