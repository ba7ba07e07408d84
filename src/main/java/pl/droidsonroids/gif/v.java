package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.af;
import android.support.annotation.ag;
import android.support.annotation.aj;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Image source for {@link GifDrawable}
 */
public abstract class v {

    final GifDrawable a(final GifDrawable oldDrawable, final ScheduledThreadPoolExecutor executor, final boolean isRenderingTriggeredOnDraw, final n options) throws IOException {
        return new GifDrawable(a(options), oldDrawable, executor, isRenderingTriggeredOnDraw);
    }

    final GifInfoHandle a(@af n options) throws IOException {
        GifInfoHandle gifInfoHandle = a();
        gifInfoHandle.a(options.a, options.b);
        return gifInfoHandle;
    }

    private v() {
    }

    abstract GifInfoHandle a() throws IOException;

    /**
     * Image source for {@link AssetFileDescriptor}
     */
    public static class a_2 extends v {

        private final AssetFileDescriptor a;

        /**
         * @param assetFileDescriptor descriptor of the GIF data
         */
        public a_2(@af AssetFileDescriptor assetFileDescriptor) {
            a = assetFileDescriptor;
        }

        @Override
        GifInfoHandle a() throws IOException {
            return new GifInfoHandle(a);
        }
    }

    /**
     * Image source for files from <code>assets</code>
     */
    public static final class b_2 extends v {

        private final AssetManager a;
        private final String b;

        /**
         * @param assets    {@link AssetManager} instance
         * @param assetName file name in <code>assets</code>
         */
        public b_2(@af AssetManager assets, @af String assetName) {
            a = assets;
            b = assetName;
        }

        @Override
        GifInfoHandle a() throws IOException {
            return new GifInfoHandle(a.openFd(b));
        }
    }

    /**
     * Image source for byte array
     */
    public static final class c_2 extends v {

        private final byte[] a;

        /**
         * @param bytes array of the whole GIF bitstream
         */
        public c_2(@af byte[] bytes) {
            a = bytes;
        }

        @Override
        GifInfoHandle a() throws GifIOException {
            return new GifInfoHandle(a);
        }
    }

    /**
     * Image source for byte buffer
     */
    public static final class d_2 extends v {

        private final ByteBuffer a;

        /**
         * @param buffer buffer holding the whole GIF bitstream
         */
        public d_2(@af ByteBuffer buffer) {
            a = buffer;
        }

        @Override
        GifInfoHandle a() throws GifIOException {
            return new GifInfoHandle(a);
        }
    }

    /**
     * Image source for <code>drawable</code> directory.
     */
    public static class h extends v {

        private final Resources a;
        private final int b;

        /**
         * @param res  {@link Resources} instance
         * @param resId id of GIF raw resource in <code>drawable</code> folder
         */
        public h(@af Resources res, @android.support.annotation.p @aj int resId) {
            a = res;
            b = resId;
        }

        @Override
        GifInfoHandle a() throws IOException {
            return new GifInfoHandle(a.openRawResourceFd(b));
        }
    }

    /**
     * Image source for {@link FileDescriptor}
     */
    public static final class e_2 extends v {
        private final FileDescriptor a;

        /**
         * @param fileDescriptor file descriptor providing the GIF data
         */
        public e_2(@af FileDescriptor fileDescriptor) {
            a = fileDescriptor;
        }

        @Override
        GifInfoHandle a() throws IOException {
            return new GifInfoHandle(a);
        }
    }

    /**
     * Image source for streams (sockets, pipes, etc.)
     */
    public static final class g extends v {
        private final InputStream a;

        /**
         * @param input input stream providing the whole GIF bitstream
         */
        public g(@af InputStream input) {
            a = input;
        }

        @Override
        GifInfoHandle a() throws IOException {
            return new GifInfoHandle(a);
        }
    }

    /**
     * Image source for files.
     */
    public static final class f_2 extends v {

        private final String a;

        /**
         * @param file file pointing to the GIF file
         */
        public f_2(@af File file) {
            a = file.getPath();
        }

        /**
         * @param path path to the GIF file
         */
        public f_2(@af String path) {
            a = path;
        }

        @Override
        GifInfoHandle a() throws GifIOException {
            return new GifInfoHandle(a);
        }
    }

    /**
     * Image source for {@link ContentResolver}.
     */
    public static final class i extends v {

        private final ContentResolver a;
        private final Uri b;

        /**
         * @param resolver Resolver to retrieve the data, may be null.
         * @param uri      The URI to read.
         */
        public i(@ag ContentResolver resolver, @af Uri uri) {
            a = resolver;
            b = uri;
        }

        @Override
        GifInfoHandle a() throws IOException {
            return GifInfoHandle.a(a, b);
        }
    }
}
