/*
 * TextureView listener that paints a placeholder once, when the surface first becomes available.
 * It wraps the SurfaceTexture in a temporary Surface, locks the whole canvas, lets the
 * PlaceholderDrawListener draw, posts the frame and releases only the wrapper Surface. Returning
 * false from onSurfaceTextureDestroyed tells TextureView not to release the SurfaceTexture itself.
 */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Surface;
import android.view.TextureView;

@RequiresApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class z implements TextureView.SurfaceTextureListener {
    private final GifTextureView.PlaceholderDrawListener mDrawer;

    z(GifTextureView.PlaceholderDrawListener renderCallback) {
        mDrawer = renderCallback;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Surface surface2 = new Surface(surface);
        Canvas canvas = surface2.lockCanvas(null);
        mDrawer.onDrawPlaceholder(canvas);
        surface2.unlockCanvasAndPost(canvas);
        surface2.release();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
